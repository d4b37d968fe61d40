/*
 * Drives a set of State objects: it keeps a start state, a current state and an end state. process
 * moves the current state along one event's transition and notifies the reached state's listeners.
 * Its List<State> methods forward to a separate internal list, which process and reset never
 * consult.
 */
package com.dallenix.android.fsmMobileOffice2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class StateMachine implements List<State>
{
    private           State   _startState;
    public            State   _endState;
    public            State   _currentState;

    /**
     * Filled only through the List methods; the transitions live in the State objects themselves.
     */
    private final List<State> _states = new ArrayList<>();

    public StateMachine(State startState)
    {
        // setStartState already notifies the start state's listeners, so construction fires them
        // once and a later start() fires them again. A null start state throws here.
        setStartState(startState);
        setCurrentState(startState);
    }

    public State getStartState()
    {
        return _startState;
    }

    public void setStartState(State startState)
    {
        _startState = startState;
        _startState.notifyOnStateChangedListeners();
    }

    public State getEndState()
    {
        return _endState;
    }

    public void setEndState(State endState)
    {
        // Only stored; process does not stop or check anything when this state is reached.
        _endState = endState;
    }

    public State getCurrentState()
    {
        return _currentState;
    }

    public void setCurrentState(State currentState)
    {
        _currentState = currentState;
    }

    public void reset()
    {
        // Jumps back without notifying any listeners; with no start state, the current state stays
        // as it is.
        if (_startState != null) _currentState = _startState;
    }

    public void process(String event)
    {
        setCurrentState(getCurrentState().process(event));
        // Listeners fire even when the event leads nowhere and the state returns itself. A null
        // current state throws.
        getCurrentState().notifyOnStateChangedListeners();
    }

    public void start()
    {
        if (_startState != null) _startState.notifyOnStateChangedListeners();
    }

    @Override public boolean add(State state)
    {
        // This and the remaining List methods forward unchanged to _states.
        return _states.add(state);
    }

    @Override public void add(int i, State state)
    {
        _states.add(i, state);
    }

    @Override public boolean addAll(Collection<? extends State> collection)
    {
        return _states.addAll(collection);
    }

    @Override public boolean addAll(int i, Collection<? extends State> collection)
    {
        return _states.addAll(i, collection);
    }

    @Override public void clear()
    {
        _states.clear();
    }

    @Override public boolean contains(Object obj)
    {
        return _states.contains(obj);
    }

    @Override public boolean containsAll(Collection<?> collection)
    {
        return _states.containsAll(collection);
    }

    @Override public State get(int i)
    {
        return _states.get(i);
    }

    @Override public int indexOf(Object obj)
    {
        return _states.indexOf(obj);
    }

    @Override public boolean isEmpty()
    {
        return _states.isEmpty();
    }

    @NonNull @Override public Iterator<State> iterator()
    {
        return _states.iterator();
    }

    @Override public int lastIndexOf(Object obj)
    {
        return _states.lastIndexOf(obj);
    }

    @NonNull @Override public ListIterator<State> listIterator()
    {
        return _states.listIterator();
    }

    @NonNull @Override public ListIterator<State> listIterator(int i)
    {
        return _states.listIterator(i);
    }

    @Override public State remove(int i)
    {
        return _states.remove(i);
    }

    @Override public boolean remove(Object obj)
    {
        return _states.remove(obj);
    }

    @Override public boolean removeAll(@NonNull Collection<?> collection)
    {
        return _states.removeAll(collection);
    }

    @Override public boolean retainAll(@NonNull Collection<?> collection)
    {
        return _states.retainAll(collection);
    }

    @Override public State set(int i, State state)
    {
        return _states.set(i, state);
    }

    @Override public int size()
    {
        return _states.size();
    }

    @NonNull @Override public List<State> subList(int i, int i1)
    {
        return _states.subList(i, i1);
    }

    @NonNull @Override public Object[] toArray()
    {
        return _states.toArray();
    }

    @NonNull @Override public <T> T[] toArray(@NonNull T[] t_s)
    {
        return _states.toArray(t_s);
    }
}
