package fibonacci

import com.zaldavex.draw.shape.Shape

// Drawing tools created by DrawingView.createShape; each draws the geometry of its drawType (see Shape).

class FibonacciFanShape : Shape(17)

class FibonacciExpansionShape : Shape(18)
