/*
 * Receives drawing-state changes and taps outside a shape.
 */
package draw

import com.zaldavex.draw.shape.Shape

interface DrawStatusListener {
    fun onDrawStatusChange(prevStatus: DrawStatus,shape: Shape?)

    fun outside(code: String)
}
