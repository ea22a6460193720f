package picker

import com.yx.basic.model.http.api.stock.picker.response.QueryValueListBean

// 可勾选的元素
data class PickerElementBean(
    val groupKey: String,
    val key: String,
    val name: String,
    val queryType: Int,
    val unitType: Int,
    var selectedParameter: List<QueryValueListBean>? = null,
    val queryValues: List<QueryValueListBean>?
)
