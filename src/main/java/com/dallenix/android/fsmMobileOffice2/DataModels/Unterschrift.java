/*
 * Stores an unterschriften row with its Daten bytes and makes it Parcelable, so it can be passed
 * between Android components.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.UnterschriftFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.UnterschriftBase;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "unterschriften", primaryKeyColumn = "_id")
public class Unterschrift extends UnterschriftBase implements Parcelable, ISyncableObject
{
    public Unterschrift()
    {

    }

    /**
     * Used by CREATOR to rebuild an instance from the fields that writeToParcel wrote.
     */
    public Unterschrift(Parcel source)
    {
        readFromParcel(source);
    }

    public static final Parcelable.Creator<Unterschrift> CREATOR = new Parcelable.Creator<Unterschrift>()
    {
        @Override
        public Unterschrift createFromParcel(Parcel source)
        {
            return new Unterschrift(source);
        }

        @Override
        public Unterschrift[] newArray(int size)
        {
            return new Unterschrift[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only Id, Guid, Fidleistung and Daten are written. readFromParcel must read them back in
        // exactly this order and with matching types.
        dest.writeInt(Id);
        dest.writeString(Guid);
        dest.writeString(Fidleistung);
        dest.writeByteArray(Daten);
    }

    private void readFromParcel(Parcel source)
    {
        Id = source.readInt();
        Guid = source.readString();
        Fidleistung = source.readString();
        Daten = source.createByteArray();
    }

    @Override
    public IDataObjectFactory<Unterschrift> getFactory()
    {
        return new UnterschriftFactory();
    }

    /**
     * This overloads rather than overrides Object.equals, so it applies only where the argument's
     * static type is Unterschrift. Objects with a null guid are never equal, not even to
     * themselves.
     */
    public boolean equals(Unterschrift obj)
    {
        return obj != null
                && getGuid() != null
                && getGuid().equals(obj.getGuid());
    }
}
