/*
 * Pairs each protobuf wire type with its numeric wire value and, through an exhaustive when, with
 * its FieldCodec.
 */
package protobuf.wire

enum class WireType(val wireValue:Int) {
    VARINT(0),
    FIXED64(1),
    LENGTH_DELIMITED(2),
    FIXED32(5);

    companion object

    val fieldCodec: FieldCodec<*>
        get() = when (this) {
            VARINT -> FieldCodec.varint
            FIXED32 -> FieldCodec.fixed32
            FIXED64 -> FieldCodec.fixed64
            LENGTH_DELIMITED -> FieldCodec.lengthDelimited
        }


}
