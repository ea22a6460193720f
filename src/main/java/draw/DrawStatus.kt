/*
 * Three drawing states: idle, drawing and selected.
 */
package draw

sealed class DrawStatus {
    //空闲：未选中任何绘图
    object IdleStatus: DrawStatus() {

    }
    //正在绘制
    object DrawingStatus: DrawStatus() {

    }
    //绘图已选中
    object SelectedStatus: DrawStatus() {

    }
}
