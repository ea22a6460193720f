package filter

/**
 * One tab of a filter row: the stock (market, code) it selects, shown under name; the "all" tab
 * has an empty code.
 */
class FilterItem(val market: String?, val name: String?, val code: String?) {
    var isSelected = false
}
