/*
 * Maps one row of the signatur table, keyed by _id, to an object whose fields are public and
 * lower-case. The String field id is bound to the guid column and the int _id to the primary key,
 * so getId returns _id while getid and getGuid both return the guid text. Setters notify through
 * the inherited notifyPropertyChanged, using the field names as property names, and then assign.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels.Generated;

import com.dallenix.android.ormapper.DataObject;
import com.dallenix.android.ormapper.DatabaseType;
import com.dallenix.android.ormapper.ORColumn;
import com.dallenix.android.ormapper.ORObject;

@ORObject(tableName = "signatur", primaryKeyColumn = "_id")
public class SignaturBase extends DataObject {

    /**
     * These fields are public, so assigning them directly stores a value without the
     * notifyPropertyChanged call that each setter makes.
     */
    @ORColumn(columnName = "source", dataBaseType = DatabaseType.DB_Integer)
    public int source;
    @ORColumn(columnName = "email", dataBaseType = DatabaseType.DB_Text)
    public String email;
    @ORColumn(columnName = "status", dataBaseType = DatabaseType.DB_Integer)
    public int status;
    @ORColumn(columnName = "fidsignaturauftrag", dataBaseType = DatabaseType.DB_Text)
    public String fidsignaturauftrag;
    @ORColumn(columnName = "fidunterschriftenpad", dataBaseType = DatabaseType.DB_Text)
    public String fidunterschriftenpad;
    @ORColumn(columnName = "fidunterschriftenfeld", dataBaseType = DatabaseType.DB_Text)
    public String fidunterschriftenfeld;
    @ORColumn(columnName = "guid", dataBaseType = DatabaseType.DB_Text)
    public String id;
    @ORColumn(columnName = "_id", dataBaseType = DatabaseType.DB_Integer)
    public int _id;


    public int  getId() {
        return _id;
    }

    public void setId(int _id) {
        // The property name sent is "_id", the field name, not "Id". Example: setId(7) on a fresh
        // object passes ("_id", 7, 0).
        notifyPropertyChanged("_id", _id, this._id);
        this._id = _id;
    }


    /**
     * Returns the same field as getGuid; there is no setter named setid, so changes to it go
     * through setGuid.
     */
    public String getid() {
        return id;
    }

    public String getGuid() {
        return id;
    }
    public void setGuid(String id) {
        // Reports the change under the property name "id" even though the method is setGuid, so
        // code matching on the string "Guid" will not see it.
        notifyPropertyChanged("id", id, this.id);
        this.id = id;
    }


    public String getfidsignaturauftrag() {
        return fidsignaturauftrag;
    }

    public void setfidsignaturauftrag(String fidsignaturauftrag) {
        notifyPropertyChanged("fidsignaturauftrag", fidsignaturauftrag, this.fidsignaturauftrag);
        this.fidsignaturauftrag = fidsignaturauftrag;
    }


    public String getfidunterschriftenfeld() {
        return fidunterschriftenfeld;
    }

    public void setfidunterschriftenfeld(String fidunterschriftenfeld) {
        notifyPropertyChanged("fidunterschriftenfeld", fidunterschriftenfeld, this.fidunterschriftenfeld);
        this.fidunterschriftenfeld = fidunterschriftenfeld;
    }


    public String getfidunterschriftenpad() {
        return fidunterschriftenpad;
    }

    public void setfidunterschriftenpad(String fidunterschriftenpad) {
        notifyPropertyChanged("fidunterschriftenpad", fidunterschriftenpad, this.fidunterschriftenpad);
        this.fidunterschriftenpad = fidunterschriftenpad;
    }


    public int getsource() {
        return source;
    }

    public void setsource(int source) {
        notifyPropertyChanged("source", source, this.source);
        this.source = source;
    }


    public String getemail() {
        return email;
    }

    public void setemail(String email) {
        notifyPropertyChanged("email", email, this.email);
        this.email = email;
    }


    public int getstatus() {
        return status;
    }

    public void setstatus(int status) {
        notifyPropertyChanged("status", status, this.status);
        this.status = status;
    }


}
