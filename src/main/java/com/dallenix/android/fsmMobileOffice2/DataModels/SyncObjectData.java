/*
 * Holds one changed attribute of a SyncObject as a row in syncobjectdata, with the attribute name
 * and its old and new value. Assigning the related SyncObject, directly or through setChild, sends
 * a property-change notification and copies the object's guid into the Fidsyncobject foreign key,
 * so the relation and the key stay in step. Both value getters filter characters on every read and
 * never write the result back, so the stored text is unchanged while callers receive the filtered
 * form.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.fsmMobileOffice2.DataModels.Factories.SyncObjectDataFactory;
import com.dallenix.android.fsmMobileOffice2.DataModels.Generated.SyncObjectDataBase;
import com.dallenix.android.ormapper.IDataObject;
import com.dallenix.android.ormapper.IDataObjectFactory;
import com.dallenix.android.ormapper.ORObject;
import com.dallenix.android.ormapper.ORRelation;

@ORObject(tableName = "syncobjectdata",
		primaryKeyColumn = "_id")
public class SyncObjectData extends SyncObjectDataBase {

    /**
     * The mapper resolves this relation by matching Fidsyncobject against syncobjects.guid, and
     * getChild exposes it as this row's child.
     */
    @ORRelation(dataObjectClass = SyncObject.class,
            foreignKeyFieldName = "Fidsyncobject",
            primaryKeyColumnName = "guid",
            primaryKeyTableName = "syncobjects")
	private SyncObject SyncObject;

	public SyncObjectData() { }

    /**
     * Uses the setters rather than the fields so that the foreign key is derived from syncObject;
     * a null syncObject leaves Fidsyncobject null.
     */
    public SyncObjectData(SyncObject syncObject, String attribute, String value_old, String value_new)
    {
        this.setSyncObject(syncObject);
        this.setAttribute(attribute);
        this.setValue_old(value_old);
        this.setValue_new(value_new);
    }

	@Override
	public IDataObjectFactory<SyncObjectData> getFactory() {
		return new SyncObjectDataFactory();
	}

	@Override
	public IDataObject getChild() {
		return this.SyncObject;
	}

	@Override
	public void setChild(IDataObject newChild) {
		this.setSyncObject((SyncObject)newChild);
	}

	public SyncObject getSyncObject() {
		return SyncObject;
	}
	public void setSyncObject(SyncObject newValue){
		// The notification is sent before the field changes, with the new value first and the
		// previous value second.
		this.notifyPropertyChanged("SyncObject", newValue, this.SyncObject);
		this.SyncObject=newValue;

        // Set foreign key
        this.setFidsyncobject(newValue != null ? newValue.getGuid() : null);

	}

    // Removes every character that is neither ASCII nor one of the listed special/accented characters
    @Override
    public String getValue_new()
    {
        String result = super.getValue_new();

        if(result != null) {
            // Null is passed through as null; otherwise any character outside the set is dropped,
            // so the result can be shorter than the stored value.
            result = result.replaceAll("[^\\p{ASCII}\u20ac\u00a7\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df\u00c0\u00c8\u00cc\u00d2\u00d9\u00e0\u00e8\u00ec\u00f2\u00f9\u00c1\u00c9\u00cd\u00d3\u00da\u00dd\u00e1\u00e9\u00ed\u00f3\u00fa\u00fd\u00c2\u00ca\u00ce\u00d4\u00db\u00e2\u00ea\u00ee\u00f4\u00fb\u00c3\u00d1\u00d5\u00e3\u00f1\u00f5\u00c4\u00cb\u00cf\u00d6\u00dc\u009f\u00eb\u00ef\u00ff]", "");
        }

        return result;
    }

    @Override
    public String getValue_old()
    {
        String result = super.getValue_old();

        if(result != null) {
            // Uses the same character list as getValue_new, so both values come back filtered the
            // same way.
            result = result.replaceAll("[^\\p{ASCII}\u20ac\u00a7\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df\u00c0\u00c8\u00cc\u00d2\u00d9\u00e0\u00e8\u00ec\u00f2\u00f9\u00c1\u00c9\u00cd\u00d3\u00da\u00dd\u00e1\u00e9\u00ed\u00f3\u00fa\u00fd\u00c2\u00ca\u00ce\u00d4\u00db\u00e2\u00ea\u00ee\u00f4\u00fb\u00c3\u00d1\u00d5\u00e3\u00f1\u00f5\u00c4\u00cb\u00cf\u00d6\u00dc\u009f\u00eb\u00ef\u00ff]", "");
        }

        return result;
    }

}
