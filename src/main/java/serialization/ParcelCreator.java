/*
 * Serialises RequestInfo to and from a Parcel. The static writer and the creator form a pair: a
 * change to the order or type of one field on either side makes reads fail or misalign.
 */
package serialization;

import android.os.Parcel;
import android.os.Parcelable;

import app.request.Params;
import app.request.RequestInfo;

/** Index 5, the only one used, reads a RequestInfo. */
public final class ParcelCreator implements Parcelable.Creator<RequestInfo> {
   private final int index;

   public ParcelCreator(int index) {
      this.index = index;
   }

   /** Writes name, params, origin and timestamp, the order createFromParcel reads. */
   public static void writeToParcel(RequestInfo info, Parcel parcel, int flags) {
      parcel.writeString(info.name);
      parcel.writeMap(info.params);
      parcel.writeString(info.origin);
      parcel.writeLong(info.timestamp);
   }

   @Override
   public RequestInfo createFromParcel(Parcel parcel) {
      String name = parcel.readString();
      Params params = new Params();
      // readMap fills the new Params in place, using Params's class loader for the values.
      parcel.readMap(params, Params.class.getClassLoader());
      String origin = parcel.readString();
      // The timestamp is read last, matching its write after origin.
      return new RequestInfo(name, params, origin, parcel.readLong());
   }

   @Override
   public RequestInfo[] newArray(int size) {
      return new RequestInfo[size];
   }
}
