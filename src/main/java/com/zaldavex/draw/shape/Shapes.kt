package com.zaldavex.draw.shape

// The drawing tools created by DrawingView.createShape; each draws the geometry of its drawType (see Shape).

class PenShape : Shape(6)

class RectShape : Shape(7)

class ArrowShape : Shape(8)

class CircleShape : Shape(9)

class EllipseShape : Shape(10)
