/*
 * A value/text lookup pair that can also be written to a Parcel and rebuilt from one.
 */
package cazador.smartcareer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lookup entry, {"Value": int, "Text": str}. Parcelable so lists can travel in a Bundle.
 */
public class LookUp_model implements Parcelable {

    private int Value;
    private String Text;

    /**
     * No-arg form for reflection-based creation; the fields stay 0 and null.
     */
    public LookUp_model() {
    }

    public LookUp_model(int value, String text) {
        Value = value;
        Text = text;
    }

    /**
     * Reads in the exact order writeToParcel writes, int then String; changing the order on either
     * side misreads the parcel.
     */
    protected LookUp_model(Parcel in) {
        Value = in.readInt();
        Text = in.readString();
    }

    /**
     * Android finds this object by the name CREATOR, so it must stay public static final.
     */
    public static final Creator<LookUp_model> CREATOR = new Creator<LookUp_model>() {
        @Override
        public LookUp_model createFromParcel(Parcel in) {
            return new LookUp_model(in);
        }

        @Override
        public LookUp_model[] newArray(int size) {
            return new LookUp_model[size];
        }
    };

    public int getValue() {
        return Value;
    }

    public String getText() {
        return Text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Value);
        dest.writeString(Text);
    }
}
