package rank

/**
 * A rank list's title column index as the server's sort type (the columns of the stock rank
 * list after its name: price, change rate, change, volume, ...). An unknown column sorts by the default type 1.
 */
fun Int.toSortType(): Int = when (this) {
    0 -> 2
    1 -> 1
    2 -> 4
    3 -> 12
    4 -> 15
    5 -> 5
    6 -> 62
    7 -> 16
    8 -> 10
    9 -> 20
    10 -> 14
    11 -> 11
    12 -> 21
    13 -> 61
    14 -> 40
    else -> 1
}
