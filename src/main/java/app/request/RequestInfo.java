/*
 * Holds an immutable request record of name, parameters, origin and timestamp that can travel
 * through an Android Parcel, with writing delegated to ParcelCreator.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import serialization.ParcelCreator;
import util.Checks;

public final class RequestInfo extends BaseParcelable {
   public static final Parcelable.Creator CREATOR = new ParcelCreator(5);
   public final String name;
   public final Params params;
   public final String origin;
   public final long timestamp;

   public RequestInfo(String name, Params params, String origin, long timestamp) {
      this.name = name;
      this.params = params;
      this.origin = origin;
      this.timestamp = timestamp;
   }

   /**
    * Copies every field of other except timestamp, which takes the given value, so a request can
    * be re-stamped without changing its content.
    */
   public RequestInfo(RequestInfo other, long timestamp) {
      Checks.checkNotNull(other);
      this.name = other.name;
      this.params = other.params;
      this.origin = other.origin;
      this.timestamp = timestamp;
   }

   @Override
   public final String toString() {
      // String.valueOf renders a null field as "null", so the text and its length stay defined
      // when fields are unset.
      String paramsText = String.valueOf(this.params);
      String origin = this.origin;
      int originLength = String.valueOf(origin).length();
      String name = this.name;
      int nameLength = String.valueOf(name).length();
      int paramsLength = paramsText.length();
      // Sizes the buffer exactly: 13 is "origin=" plus ",name=", 8 is ",params="; timestamp is
      // left out.
      StringBuilder builder = new StringBuilder(originLength + 13 + nameLength + 8 + paramsLength);
      builder.append("origin=");
      builder.append(origin);
      builder.append(",name=");
      builder.append(name);
      builder.append(",params=");
      builder.append(paramsText);
      return builder.toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Hands this object to ParcelCreator, the same helper type behind CREATOR.
      ParcelCreator.writeToParcel(this, parcel, flags);
   }
}
