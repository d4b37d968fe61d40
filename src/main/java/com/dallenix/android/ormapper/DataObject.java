/*
 * Base class for entities: each instance gets a random UUID guid at construction, and setters
 * report changes through notifyPropertyChanged, which records the property name, informs listeners
 * and marks the object dirty. Reflective lookup of "get" and "set" plus a field name drives both
 * clone and getComparator, and clone and renewGuid follow the single-child chain exposed by
 * getChild and setChild. The static helpers build a repository through RepositoryFactory on each
 * call and delegate the query to it.
 */
package com.dallenix.android.ormapper;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Alle Entitätsklassen erben von dieser Klasse
 */

public abstract class DataObject implements IDataObject, IVisitorAcceptor {

	/**
	 * Stored in the "last_change" column as a date-time; its getLast_change and setLast_change
	 * pair lets clone copy it by reflection.
	 */
	protected @ORColumn(columnName = "last_change", dataBaseType = DatabaseType.DB_DateTime) Date Last_change;

	private final List<PropertyChangedListener> _propertyChangedListeners = new ArrayList<PropertyChangedListener>();
	private final List<String> _changedProperties = new ArrayList<String>();	
	private boolean _isDirty = false;
	
	public Date getLast_change() {
		return Last_change;
	}

	public void setLast_change (Date lastChange){
		this.Last_change = lastChange;
	}

	public DataObject(){		
		setGuid(UUID.randomUUID().toString());
	}
	
	public void renewGuid(){
		renewGuid(UUID.randomUUID().toString());
	}
	
	public void renewGuid(String newGuid){
		setGuid(newGuid);
		
		IDataObject child = getChild();
		if (child != null){
			// The child receives the same guid as the parent, then is set back so the parent holds
			// the updated child.
			child.renewGuid(newGuid);
			setChild(child);
		}
	}
	
	public void registerPropertyChangedListener(PropertyChangedListener listener){
		_propertyChangedListeners.add(listener);
	}
	
	public void unregisterPropertyChangedListener(PropertyChangedListener listener){
		_propertyChangedListeners.remove(listener);
	}
	
	private static boolean isNullOrBlank(Object value) {
		// Whitespace-only strings count as empty, so changing a property from null to "  " is not
		// reported as a change.
		if (value instanceof String) {
			String s = (String) value;
			return s == null || s.trim().length() == 0;
		}
		return value == null;
	}

	protected void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue) {
		if (isNullOrBlank(oldValue) && isNullOrBlank(newValue)) {
			return;
		}
		// A change needs the values to differ by equals in either direction: 5 to 5 is ignored,
		// while null to "x" or "x" to "y" is recorded.
		if (oldValue != null && !oldValue.equals(newValue) || newValue != null && !newValue.equals(oldValue)) {
			if (!_changedProperties.contains(propertyName)){
				_changedProperties.add(propertyName);
			}
			// The list size is read once before the loop, so a listener added during notification
			// is not called this time.
			for (int i = 0, ii = _propertyChangedListeners.size(); i < ii; i++) {
				PropertyChangedListener listener = _propertyChangedListeners.get(i);
				if (listener != null) {
					listener.propertyChanged(propertyName, oldValue, newValue);
				}
			}
			_isDirty = true;
		}
	}
	
	public List<String> getChangedProperties(){
		// Returns the live list; setDirty(false) does not empty it, so names collect until a
		// caller clears the list.
		return _changedProperties;
	}
	
	public Method getGetMethod (String entityField){

		try {
			// Finds only public, no-argument getters, inherited ones included; returns null if
			// none exists.
			return getClass().getMethod("get" + entityField, new Class[]{});
		} catch (SecurityException e) {
			Log.e("DataAccessor", e.toString());
		} catch (NoSuchMethodException e) {
		}

		return null;
	}

	public Method getSetMethod (String entityField){

		try {
			Method[] methods = getClass().getMethods();

			// Takes the first public method named "set" plus the field name, whatever its
			// parameters; getMethods gives no fixed order, so with overloads the choice is
			// unspecified.
			for (Method method : methods) {
				if (method.getName().equals("set" + entityField)){
					return method;
				}
			}
		} catch (SecurityException e) {
			Log.e("DataAccessor", e.toString());
		} 
		return null;
	}
	
	public void setDirty(boolean isDirty){
		_isDirty = isDirty;
	}

	public boolean isDirty(){
		return _isDirty;
	}	
	
	private static String _fieldName;
	public static Comparator<IDataObject> getComparator(final String fieldName) {
		_fieldName = fieldName;
		return new Comparator<IDataObject>() {
			@SuppressWarnings({ "unchecked" })
			public int compare(IDataObject a, IDataObject b) {
				try {
					// A missing getter makes getGetMethod return null, which fails here and is
					// rethrown as IllegalStateException, as is any invocation or cast failure.
					// Nulls sort first: comparing null with 3 yields -1.
					Comparable<Object> fieldA = (Comparable<Object>) a.getGetMethod(fieldName).invoke(a);
					Comparable<Object> fieldB = (Comparable<Object>) b.getGetMethod(fieldName).invoke(b);
										
					if (fieldA == null && fieldB == null) {
						return 0;
					}
					if (fieldA == null) {
						return -1;
					}
					if (fieldB == null) {
						return 1;
					}

					return fieldA.compareTo(fieldB);
					} catch(Exception ex) {
				      throw new IllegalStateException("", ex);
				    }
			}
		};
	}
	
	@Override
	public boolean equals(Object other){
		// Equality and hashCode both rest on the guid alone, so two objects with the same guid are
		// equal whatever their other fields hold.
		IDataObject otherDataObject = other instanceof IDataObject ? (IDataObject) other : null;
		if (otherDataObject == null){
			return false;
		}
		if (getGuid().equals(otherDataObject.getGuid())){
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		String guid = getGuid();
		return guid == null ? 0 : guid.hashCode();
	}
	
	public IDataObject clone() throws CloneNotSupportedException {
		return clone(null, false);
	}

	public IDataObject clone(boolean isAll) throws CloneNotSupportedException {
		return clone(null, isAll);
	}
	
	public IDataObject clone(IDataObject copyTarget) throws CloneNotSupportedException {
		return clone(copyTarget, false);
	}
		
	public IDataObject clone(IDataObject copyTarget, boolean isAll) throws CloneNotSupportedException {
		return clone(copyTarget, isAll, null);
	}
	
	@SuppressWarnings("unchecked")
	public IDataObject clone(IDataObject copyTarget, boolean isAll, String newGuid) throws CloneNotSupportedException{

		try{
			if (copyTarget == null){
				// A fresh target gets a new random guid from its constructor; unless isAll is set,
				// the Guid field is skipped below, so the clone keeps that guid or the one passed
				// as newGuid.
				copyTarget = (IDataObject)getClass().newInstance();
			}
			
			if (newGuid != null){
				copyTarget.setGuid(newGuid);
			}
			// Fields come from the target's class and all its superclasses, subclass first; fields
			// without a public get and set pair, such as the private state here, are skipped.
			List<Field> fields = getDeclaredFields(copyTarget.getClass());
			
			int size = fields.size();
			for (int i = 0; i < size; i++){
				Field field = fields.get(i);
				if ((! isAll) && ("Leistung".equals(field.getName()) || "Fahrlehrerleistung".equals(field.getName()) || "Fidleistung".equals(field.getName()) || "Fidfahrlehrerleistung".equals(field.getName()) || "Guid".equals(field.getName())  || "Id".equals(field.getName().toString()) || "Fsmid".equals(field.getName()))){
					continue;
				}
				Method copySetMethod = copyTarget.getSetMethod(field.getName());	

				Method copyGetMethod = this.getGetMethod(field.getName());	

				if (copySetMethod == null || copyGetMethod == null){
					continue;
				}
				
				Object value = copyGetMethod.invoke(this);

				// Null values are not copied, so the target keeps its own value for those fields.
				if (value != null){
					copySetMethod.invoke(copyTarget, value);
				}
			}

			IDataObject child = this.getChild();
			if (child != null){
				// The child is cloned with the parent clone's guid, keeping the parent and child
				// guids aligned.
				copyTarget.setChild((IDataObject)child.clone(null, isAll, copyTarget.getGuid()));
			}
			
			try{
				copyTarget.setDirty(this.isDirty());
			}catch (Exception e){
				copyTarget.setDirty(false);
			}

			return copyTarget;

		} catch (Exception e){
			// Any failure during copying, including reflection errors, surfaces as
			// CloneNotSupportedException carrying only the message text.
			throw new CloneNotSupportedException(e.toString());
		}		
	}
	
	public IDataObject getChild() {
		return null;
	}

	public void setChild(IDataObject child) {		
	}

	public List<IDataObject> getDependingObjects() throws Exception {
		return null;
	}

	public IDataObjectFactory<? extends IDataObject> getFactory() {
		return null;
	}

	public void onStore() {}

	public void onDelete() {}

	abstract public String getGuid();

	abstract public void setGuid(String sGuid);

	abstract public int getId();

	abstract public void setId(int id);
	
	public static <T extends IDataObject> List<T> getList(Class<T> type) throws Exception {
		return getList(type, null, null, null);
	}
	
	public static <T extends IDataObject> List<T> getList(Class<T> type, String sqlWhere, String[] selectionArgs, String orderBy) throws Exception {
		List<T> list = new ArrayList<T>();
		
		RepositoryEnhanced<T> repository = RepositoryFactory.createRepository(type);
		list = repository.getItems(sqlWhere, selectionArgs, orderBy);		
		
		return list;
	}
	
	public static <T extends IDataObject> T getItem(Class<T> type, String sqlWhere, String[] selectionArgs, String orderBy) throws Exception {
		RepositoryEnhanced<T> repository = RepositoryFactory.createRepository(type);
		return repository.getItem(sqlWhere, selectionArgs, orderBy);
	}
	
	public static <T extends IDataObject> T getItem(Class<T> type, String sqlWhere, String[] selectionArgs) throws Exception {
		return getItem(type, sqlWhere, selectionArgs, null);
	}
	
	public static <T extends IDataObject> T getItem(Class<T> type, long id) throws Exception {
		RepositoryEnhanced<T> repository = RepositoryFactory.createRepository(type);
		// The long id is narrowed to int, so it must fit the int range.
		T item = repository.getItem((int)id);

        return item;
	}
	
	public static <T extends IDataObject> T getItemByGuid(Class<T> type, String guid) throws Exception {
		RepositoryEnhanced<T> repository = RepositoryFactory.createRepository(type);
		T item = repository.getItem(guid);

        return item;
	}
	
	public static <T extends IDataObject> boolean exists(Class<T> type, String guid) throws Exception {

		RepositoryEnhanced<T> repository = RepositoryFactory.createRepository(type);
		return repository.itemExists(guid);
	}
	
	public static <T extends IDataObject> int getRecordCount(Class<T> type) throws Exception {
		
		RepositoryEnhanced<T> repository = RepositoryFactory.createRepository(type);
		return repository.getRecordCount();
	}
	
	public void accept(IVisitor visitor) throws Exception {
		visitor.visit(this);
	}
	
	public String getListItemName (){
		return toString();
	}
	
	public static List<Field> getDeclaredFields (Class<? extends Object> DataObjectClass){                   
		List<Field> result = new ArrayList<Field>();                       
		
		// Collects the declared fields of every class up the hierarchy, private and static ones
		// included, by recursing until getSuperclass returns null.
		result.addAll(Arrays.asList(DataObjectClass.getDeclaredFields()));                       
        if (DataObjectClass.getSuperclass() != null){
        	result.addAll(getDeclaredFields(DataObjectClass.getSuperclass()));
        }
                       
        return result;                       
	}
}
