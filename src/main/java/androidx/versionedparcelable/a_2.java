/*
 * Reads and writes a Parcel as a sequence of field records, each laid out as a size int, a field
 * id int and then the payload. w opens a record and a closes it by writing the size back into its
 * first slot. m walks the records from the read position to the end bound until it reaches the
 * wanted id. b hands out a nested reader or writer over the same Parcel.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

class a_2 extends VersionedParcel {

    /**
     * Holds only the open field's slot in practice, because a reads the entry for the id in i.
     */
    private final SparseIntArray d = new SparseIntArray();     // field id -> position of its size slot
    private final Parcel e;
    private final int f;        // start position
    private final int g;        // end position
    private final String h;     // prefix

    private int i = -1;         // id of the field being written
    private int j = 0;          // read position
    // The id of the field at the current read position.
    private int k = -1;

    /**
     * Covers the Parcel from its current data position to its data size, with an empty prefix and
     * fresh method and class caches.
     */
    a_2(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new i0.a_2<String, Method>(),
                new i0.a_2<String, Method>(), new i0.a_2<String, Class>());
    }

    private a_2(
            Parcel p,
            int start,
            int end,
            String prefix,
            i0.a_2<String, Method> cm,
            i0.a_2<String, Method> rm,
            i0.a_2<String, Class> wm) {
        super(cm, rm, wm);
        this.e = p;
        this.f = start;
        this.g = end;
        // Reading begins at the start bound, so the first m call reads the record found there.
        this.j = this.f;
        this.h = prefix;
    }

    @Override
    protected VersionedParcel b() {
        // If nothing has been read yet, the child's end stays at this parcel's end; otherwise it
        // is j, the end of the record just entered.
        return new a_2(e, e.dataPosition(),
                j == f ? g : j, h + "  ", a, b,
                c);
    }

    @Override
    public void A(byte[] b) {
        if (b != null) {
            // The explicit length comes before Parcel's own array encoding, and -1 marks null; i
            // reads this same layout back.
            e.writeInt(b.length);
            e.writeByteArray(b);
        } else {
            e.writeInt(-1);
        }
    }

    @Override
    protected void C(CharSequence s) {
        TextUtils.writeToParcel(s, e, 0);
    }

    @Override
    public void E(int i) {
        e.writeInt(i);
    }

    @Override
    public void G(Parcelable p) {
        e.writeParcelable(p, 0);
    }

    @Override
    public void I(String s) {
        e.writeString(s);
    }

    @Override
    public void a() {
        // Stays -1 until the first w call, so a does nothing before any field is opened.
        int index = i;
        if (index >= 0) {
            int position = d.get(index);
            int size = e.dataPosition();
            e.setDataPosition(position);
            // The size counts from the size slot itself, so it covers both header ints. For
            // example, a slot at 100 with 8 payload bytes gives 16.
            e.writeInt(size - position);
            e.setDataPosition(size);
        }
    }

    @Override
    public boolean g() {
        return e.readInt() != 0;
    }

    @Override
    public byte[] i() {
        int length = e.readInt();
        if (length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            e.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    protected CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    @Override
    public boolean m(int fieldId) {
        while (j < g) {
            // Stop at the wanted field, or once the keys have gone past it.
            if (k == fieldId) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0)  {
                return false;
            }

            // Go to the next field.
            e.setDataPosition(j);
            // After these two reads the position sits at this record's payload, so a true result
            // leaves the typed reads ready to run. j jumps to the next record's header.
            int size = e.readInt();
            k = e.readInt();
            j += size;
        }
        return k == fieldId;
    }

    @Override
    public int o() {
        return e.readInt();
    }

    @Override
    public <T extends Parcelable> T q() {
        return e.readParcelable(a_2.class.getClassLoader());
    }

    @Override
    public String s() {
        return e.readString();
    }

    @Override
    public void w(int fieldId) {
        // Closes the previous record before a new one begins.
        a();
        i = fieldId;
        d.put(fieldId, e.dataPosition());
        // A placeholder that a overwrites with the real size once the payload is written.
        E(0);
        E(fieldId);
    }

    @Override
    public void y(boolean val) {
        e.writeInt(val ? 1 : 0);
    }
}
