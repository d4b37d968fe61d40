package com.dallenix.android.controls;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dallenix.android.ormapper.IDataObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Adapter für das Anzeigen von Daten, die in Datenobjekte gemappt werden
 * @param <T> Das im Adapter zu verwendende Datenobjekt
 */
public class DataObjectAdapter<T extends IDataObject> extends BaseAdapter implements Filterable {
	/**
	 * Synchronisierungsobjekt für den Filter
	 */
	private final Object _lock = new Object();
	/**
	 * Context
	 */
	private final Context _context;
	/**
	 * Resource des Views, das in der Liste verwendet wird
	 */
	private final int _resource;
	/**
	 * Resource des Views, das in der Dropdown-Liste verwendet wird
	 */
	private int _dropDownResource = 0;
	/**
	 * ResourceId des Views, in den der Wert geschrieben wird
	 */
	private final int _fieldId = 0;
	/**
	 * Der Layout-Inflater zum Vergrößern der Views
	 */
	private final LayoutInflater _inflater;
	/**
	 * Der Name des Display-Members speichern
	 */
	private final String _displayMember;
	/**
	 * Liste mit den ungefilterten Items
	 */
	private List<T> _originalItems = null;
	/**
	 * Liste mit den angezeigten Items
	 */
	private List<T> _items;
	/**
	 * True, wenn der Adapter einen Leereintrag in der Liste anzeigen soll
	 */
	private boolean _addEmptyItem = false;
	/**
	 * Instanz zum Filtern der Items
	 */
	private Filter _filter = null;
	/**
	 * Nach dem Ändern der zugrundeliegenden Daten sollen notifyListeners
	 * benachrichtigt werden
	 */
	private boolean _notifyOnChange = true;

	/**
	 * Das Filtern soll aktiviert sein
	 */
	private boolean _filterActive = true;

	/**
	 * Erzeugt einen neuen Adapter mit dem gegebenen Initialzustand
	 * @param context Der bestimmende Context
	 * @param textViewResourceId Der Id des Views, das für jedes Item verwendet werden soll
	 * @param items Die Liste der anzuzeigenden Items
	 * @param displayMember Der anzuzeigende Member des Data-Objects. Es darf nur der Name einer
	 * Eigenschaft ohne führendes get & Klammern sein.
	 * @param addEmptyItem True, wenn ein Leereintrag angezeigt werden soll, sonst false
	 */
	public DataObjectAdapter(Context context, int textViewResourceId,
							 List<T> items, String displayMember,
                             boolean addEmptyItem) {

		// The adapter keeps the caller's list as the visible list and copies it for the unfiltered
		// list. add, insert, remove and clear change only the copy, until a filter run publishes
		// new visible items.
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_resource = textViewResourceId;
		_displayMember = displayMember;
		_items = items;
		_originalItems = new ArrayList<T>(_items);
		_addEmptyItem = addEmptyItem;
		_context = context;
	}

	/**
	 * Generiert eine Liste, welche String-Representationen von allen anzuzeigenden Items enthält.
	 * Bitte verwenden Sie immer die erzeugte Liste zur weiteren Verwendung!!
	 * @return Liste mit den angezeigten Items als String
	 */
	public List<CharSequence> getItems() {
		List<CharSequence> items = new ArrayList<CharSequence>();
		// getItemName reads the unfiltered list, so its size gives the count, not getCount().
		final int cnt = _originalItems.size() + (_addEmptyItem ? 1 : 0);
		for (int index = 0; index < cnt; ++index) {
			items.add(getItemName(index));
		}
		return items;
	}

	/**
	 * Fügt das gegebene Item am Schluss der Liste ein.
	 * @param object Das hinzuzufügende Item
	 */
	public void add(T object) {
		if (_originalItems != null) {
			synchronized (_originalItems) {
				_originalItems.add(object);
				if (_notifyOnChange) {
					notifyDataSetChanged();
				}
			}
		} else {
			_originalItems.add(object);
			if (_notifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Fügt das gegebene Item an der angegebenen Position in die Liste ein.
	 *
	 * @param object   Das neue in der Liste einzufügende Item
	 * @param position Position, an der das Item eingefügt werden soll.
	 */
	public void insert(T object, int position) {
		if (_originalItems != null) {
			synchronized (_originalItems) {
				_originalItems.add(position, object);
				if (_notifyOnChange) {
					notifyDataSetChanged();
				}
			}
		} else {
			_originalItems.add(position, object);
			if (_notifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Entfernt das Objekt aus der zugrundeliegenden Liste.
     *
	 * @param object Objekt, welches entfernt werden soll
	 */
	public void remove(T object) {
		if (_originalItems != null) {
			synchronized (_originalItems) {
				_originalItems.remove(object);
			}
		} else {
			_originalItems.remove(object);
		}
		if (_notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Löscht die zugrundeliegende Liste und benachrichtigt die Listeners
	 */
	public void clear() {
		if (_originalItems != null) {
			synchronized (_originalItems) {
				_originalItems.clear();
			}
		} else {

			_originalItems.clear();
		}
		if (_notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Sortiert die Liste mit dem angegebenen Comparator
	 * @param cmp Comparator, mit dem verglichen werden soll
	 */
	public void sort(Comparator<? super T> cmp) {
		// Both lists are sorted with the same comparator, so the visible order and the unfiltered
		// order stay consistent.
		Collections.sort(_items, cmp);
		Collections.sort(_originalItems, cmp);
		if (_notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every notification sets the flag back to true, so the next change always notifies again.
		_notifyOnChange = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, _resource);
	}

	@Override
	public int getCount() {
		// One extra row is counted for the empty entry. For example, 3 items with the empty entry
		// give 4 rows, and row 0 is the empty entry.
		return (_items != null ? _items.size() : 0) + (_addEmptyItem ? 1 : 0);
	}

	/**
	 * Gibt den Context des Adapters zurück
	 * @return Der aktuelle Context
	 */
	public Context getContext() {
		return _context;
	}

	public void setDropDownViewResource(int resource) {
		_dropDownResource = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows inflate the resource from setDropDownViewResource instead of the list
		// resource.
		return createViewFromResource(position, convertView, parent,
				_dropDownResource != 0 ? _dropDownResource : _resource);
	}

	@Override
	public long getItemId(int position) {
		// The empty entry has id -1 and no data object behind it.
		if (position == 0 && _addEmptyItem) {
			return -1;
		}
		return getItem(position).getId();
	}

	@Override
	public T getItem(int position) {
		// With the empty entry, every position is shifted back by one. Position 1 maps to index 0
		// of the visible list.
		if (position == 0 && _addEmptyItem) {
			return null;
		}
		return _items.get(position - (_addEmptyItem ? 1 : 0));
	}

	/**
	 * Liefert das aktuell gestellte Element unabhängig vom Filter zurück.
	 * Die Position bezieht sich auf diese Liste und ignoriert somit den Filter.
	 * @param position Position in der Liste
	 * @return Das Item an der angegebenen Position in der nicht gefilterten Liste zurück.
	 */
	public T getOriginalItem(int position) {
		// This uses the same offset as getItem but indexes the unfiltered list, so positions
		// follow the original order, not the filtered one.
		if (position == 0 && _addEmptyItem) {
			return null;
		}
		return _originalItems.get(position - (_addEmptyItem ? 1 : 0));
	}

	/**
	 * Gibt den Wert der Eigenschaft zurück, die als Text angezeigt werden soll
	 * @param position Position, für die der Wert zurückgegeben werden soll
	 * @return Wert der Eigenschaft, die im Display-Member gespeichert ist
	 */
	public String getItemName(int position) {

		// Ein evtl. aktiver Filter darf beim Auslesen der Elemente keine Rolle spielen, deshalb
		// werden die Originaldaten benötigt.
		T item = getOriginalItem(position);
		// Null only comes from the empty-entry row, which is shown as "-".
		if (item == null) {
			// Leereintrag
			return "-";
		}
        // The display member is read through its getter. A null value yields an empty string, and
        // a failing call becomes an IllegalStateException.
        Method getMethod = item.getGetMethod(_displayMember);
        try {
            Object value = getMethod.invoke(item);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception ex) {
            Log.e(LOGCAT, ex.getMessage());
            throw new IllegalStateException(
                    "Error invoking the get method of the data object", ex);
        }
		return "";
	}

	/**
	 * Aktiviert/Deaktiviert das Filtern der Einträge.
	 * @param active true, Filter aktivieren
	 */
	public void setFilterActive(boolean active) {
		_filterActive = active;
	}

	@Override
	public Filter getFilter() {
		if (_filter == null) {
			_filter = new DataObjectFilter();
		}
		return _filter;
	}

	/**
	 * Gibt die GUID für das entsprechende Item zurück
	 * @param position Die Position des Items
	 * @return GUID oder null, wenn keine Daten verknüpft sind
	 */
	public String getItemGuid(int position) {
		if (position == 0 && _addEmptyItem) {
			return null;
		}
		T item = getItem(position);
		return item.getGuid();
	}

	/**
	 * Gibt die Position im Adapter für die angegebene GUID zurück
	 * @param guid GUID, für die die Position gesucht werden soll
	 * @return Position innerhalb der Liste. -1, wenn kein Datensatz vorhanden ist.
	 */
	public int getPosition(String guid) {
		// This searches the visible (filtered) list. The returned position includes the
		// empty-entry offset, so index 2 becomes position 3.
		for (T item : _items) {
			if (item.getGuid().equals(guid)) {
				return _items.indexOf(item) + (_addEmptyItem ? 1 : 0);
			}
		}
		return -1;
	}

	/**
	 * Gibt die Position zurück, die für den gegebenen Wert zurückgegeben wurde
	 * @param value Der zu durchsuchende Wert
	 * @param memberName Der Name des Members, der abgefragt werden soll
	 * @return Die Position des Datenobjektes, sonst 0 mit Leereintrag bzw. -1 ohne Leereintrag
	 */
	public int getPosition(String value, String memberName) {
		// Values are compared by their toString() text. An item whose getter fails is logged and
		// skipped.
		for (T item : _items) {
			Method getMethod = item.getGetMethod(memberName);
			Object fieldValue = null;
			try {
				fieldValue = getMethod.invoke(item);
				if (fieldValue.toString().equals(value)) {
					return _items.indexOf(item) + (_addEmptyItem ? 1 : 0);
				}
			} catch (Exception ex) {
                Log.e(LOGCAT, ex.getMessage());
			}
		}
		// When nothing matches, the result is the empty-entry row 0 if there is one, otherwise -1.
		return (_addEmptyItem ? 0 : -1);
	}

	/**
	 * Erzeugt einen View aus der gegebenen Resource für den angegebenen Wert
	 *
	 * @param position Position des Datensatzes
	 * @param convertView View, welches wiederverwendet werden kann und auch in jedem Fall
	 *       zurückgegeben wird
	 * @param parent Eltern, die sich um die Erzeugung des Views kümmern
	 * @param resource Id der XML-Datei vom anzulegenden Listen-Element. Dieses XML muss eine
	 *                 TextView als Wurzel verwenden
	 * @return A view corresponding to the data at the specified position.
	 */
	private View createViewFromResource(int position, final View convertView, final ViewGroup parent,
			final int resource) {

		View view;
		TextView text;

		// A recycled row is reused as is, so it must come from the same resource.
		if (convertView == null) {
			view = _inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		// The inflated root itself must be a TextView, because no child view is looked up.
		try {
			text = (TextView) view;
		} catch (ClassCastException ex) {
            Log.e(LOGCAT, "You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"DataObjectAdapter requires the resource ID to be a TextView", ex);
		}

        String itemValue = null;
        try {
            // A null member value sets null text, which shows as an empty row rather than "-".
            if (position == 0 && _addEmptyItem) {
                itemValue = "-";
            } else {

                T dataObject = getItem(position);

                Method getMethod = dataObject.getGetMethod(_displayMember);
                Object value = getMethod.invoke(dataObject);
                if (value != null) {
                    itemValue = value.toString();
                }
            }
            text.setText(itemValue);
        } catch (Exception ex) {
            Log.e(LOGCAT, ex.getMessage());
            throw new IllegalStateException(
                    "Error invoking the get method of the data object", ex);
        }

		return view;
	}

	/**
	 * Filter zum Filtern der Einträge im Adapter
	 */
	private class DataObjectFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			
			// Die ungefilterte Liste anlegen, falls noch nicht vorhanden
			if (_originalItems == null) {
				synchronized (_lock) {
					_originalItems = new ArrayList<T>(_items);
				}
			}
			
			// An empty prefix returns a copy of the full list, so the published list never shares
			// storage with _originalItems.
			if (prefix == null || prefix.length() == 0) {
				synchronized (_originalItems) {
					ArrayList<T> list = new ArrayList<T>(_originalItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// The prefix and each value are lowercased with the same locale, which makes the
				// match case-insensitive.
				String prefixString = prefix.toString().toLowerCase(Locale.GERMAN);

				List<T> values;
				synchronized (_originalItems) {
					values = new ArrayList<T>(_originalItems);
				}
				int count = values.size();

				ArrayList<T> newValues = new ArrayList<T>(count);

				for (int i = 0; i < count; i++) {
					T value = values.get(i);
					Method getMethod = value.getGetMethod(_displayMember);
					String valueText = null;
					try {
						// A null member value is treated as an empty string.
						Object memberValue = getMethod.invoke(value);
						valueText = memberValue != null
								? memberValue.toString().toLowerCase(Locale.GERMAN) : "";
					} catch (Exception ex) {
                        Log.e(LOGCAT, ex.getMessage());
						throw new IllegalStateException(
								"Error invoking the get method of the data object", ex);
					}

					// Wenn der Filter nicht aktiviert ist, ist der Wert
					// auf jeden Fall anzunehmen! Ansonsten muss bei
					// Mehrwortstrings jedes Wort geprüft werden.
					if (!_filterActive) {
						newValues.add(value);
					} else if (!valueText.startsWith(prefixString)) {
						String[] words = valueText.split(" ");
						for (String word : words) {
							if (word.startsWith(prefixString)) {
								newValues.add(value);
								// The loop stops after the first matching word, so an item is
								// added only once.
								break;
							}
						}
					} else {
						newValues.add(value);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Hier darf man den Hinweis ignorieren, dass ein "unchecked cast"
			// benötigt wird. Das verursacht den Compilerhinweis -Xlint:unchecked.
			_items = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	private static final String LOGCAT = DataObjectAdapter.class.getSimpleName();
}
