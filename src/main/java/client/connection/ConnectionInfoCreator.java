/*
 * Rebuilds a ConnectionInfo from a parcel laid out as headed fields. It reads the object's end
 * position, then loops over headers until that position, choosing by field id: 1 bundle, 2 feature
 * array, 3 int, 4 account info. Fields may come in any order, and ones that are absent stay null
 * or 0.
 */
package client.connection;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int objectEnd = onSearchEditorAction.ParcelReader.readObjectEnd(parcel);
        int n = 0;
        LogUtils logUtils = null;
        bindMultiFinanceItem.Feature[] array = null;
        Bundle bundle = null;
        while (parcel.dataPosition() < objectEnd) {
            final int header = onSearchEditorAction.ParcelReader.readHeader(parcel);
            switch (onSearchEditorAction.ParcelReader.getFieldId(header)) {
                case 4: {
                    logUtils = onSearchEditorAction.ParcelReader.readParcelable(parcel, header, LogUtils.CREATOR);
                    continue;
                }
                case 3: {
                    n = onSearchEditorAction.ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    array = onSearchEditorAction.ParcelReader.readTypedArray(parcel, header, bindMultiFinanceItem.Feature.CREATOR);
                    continue;
                }
                case 1: {
                    bundle = onSearchEditorAction.ParcelReader.readBundle(parcel, header);
                    continue;
                }
                // Unknown ids are skipped, so a parcel with extra fields still reads.
                default: {
                    onSearchEditorAction.ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        onSearchEditorAction.ParcelReader.checkObjectEnd(parcel, objectEnd);
        return new ConnectionInfo(bundle, array, n, logUtils);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new ConnectionInfo[n];
    }
}
