/*
 * One node of an event-driven state machine: it maps event names to follow-up states, with "*" as
 * a fallback, and holds listeners that StateMachine fires after a transition.
 */
package com.dallenix.android.fsmMobileOffice2;

import java.util.Hashtable;
import java.util.Vector;

public class State
{
    private final String 			_name;
    public boolean 					_isEndState;
    public boolean 					_isStartState;
    /**
     * Holds one target per event, so a second addTransition with the same event replaces the
     * first. Hashtable rejects null, so a null event or target throws.
     */
    private final Hashtable<String, State> _transitions = new Hashtable<String, State>();
    private final Vector<OnStateChangedListener> _onStateChangedListeners = new Vector<OnStateChangedListener>();


    public State(String name, boolean isStartState, boolean isEndState, OnStateChangedListener onStateChanged)
    {
        _name = name;
        _isEndState = isEndState;
        _isStartState = isStartState;
        addOnStateChangedListener(onStateChanged);
    }

    public String getName()
    {
        return _name;
    }

    public boolean isEndState()
    {
        return _isEndState;
    }

    public boolean isStartState()
    {
        return _isStartState;
    }

    public void addTransition(String event, State to)
    {
        _transitions.put(event, to);
    }

    public void addOnStateChangedListener(OnStateChangedListener li)
    {
        // Duplicates are detected with equals, so a listener registered twice is kept and fired
        // only once.
        if (!_onStateChangedListeners.contains(li)) _onStateChangedListeners.add(li);
    }

    public State process(String event)
    {
        // Wenn fuer das Event kein Folgezustand definiert ist,
        // soll geprueft werden ob ein Standard Zeichen existiert
        if(!_transitions.containsKey(event))
            if(!_transitions.containsKey("*"))
                return this;
            else
                event = "*";

        // Jetzt hier zu 100% auf dem "richtigen" Event, Ergebnis nie NULL
        // da contains geprueft
        return _transitions.get(event);
    }

    public void notifyOnStateChangedListeners()
    {
        // Listeners run in registration order.
        for (OnStateChangedListener li : _onStateChangedListeners) li.onStateChanged();
    }
}
