package pattern

import com.zaldavex.draw.shape.Shape

// Drawing tools created by DrawingView.createShape; each draws the geometry of its drawType (see Shape).

class CycleLineShape : Shape(11)

class UpperBodyLineShape : Shape(19)

class LowerBodyLineShape : Shape(20)
