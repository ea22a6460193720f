package figure

import com.zaldavex.draw.shape.Shape

// Drawing tools created by DrawingView.createShape; each draws the geometry of its drawType (see Shape).

class StraightLineShape : Shape(1)

class LineSegmentShape : Shape(2)

class TriangleShape : Shape(3)

class SmoothLineShape : Shape(4)

class UnequalTrackShape : Shape(12)

class RayShape : Shape(13)

class GoldenSectionShape : Shape(14)

class OvalShape : Shape(15)

class TrackShape : Shape(16)
