package com.dallenix.android.fsmMobileOffice2.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.OnStateChangedListener;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.State;
import com.dallenix.android.fsmMobileOffice2.StateMachine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SpeechActivity extends CommonActivity {
	/**
	 * Must match the check in onActivityResult.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	
    private List<String> _matches = new ArrayList<String>();
    
	private StateMachine _stateMachine;
			
	Queue<String> _commandQueue = new LinkedList<String>();
	
	String _command;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.speech);
		
		ListView lv = (ListView) findViewById(R.id.listViewSpeechResult);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Fetching the clicked item value 
            	String item = (String) parent.getItemAtPosition(position);
            	
            	// Only reachable after results arrived, which is also when _stateMachine is built.
            	startStateMachine(item);
            }
			
        });

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// Display an hint to the user about what he should say.
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "fsmAndroid Spracherkennung");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Specify how many results you want to receive. The results will be sorted
		// where the first result is the one with higher confidence.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		// Start the Voice recognizer activity for the result.

		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
	
	/**
	 * onCreate launches the recognizer without this check.
	 */
	public static boolean isSpeechRecognitionAvailable(Context context){
		// Check if voice recognition is present
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		
		return (activities.size() == 0 ? false : true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If Voice recognition is successful then it returns RESULT_OK
		if(requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
			// On cancel, error or no results, the activity stays open with an empty list.
			if(resultCode == RESULT_OK) {
				//The list of results
				_matches = data.getStringArrayListExtra(
				            RecognizerIntent.EXTRA_RESULTS);
				
				if(_matches != null && _matches.size() > 0) {
					ListView lv = (ListView) findViewById(R.id.listViewSpeechResult);

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			                android.R.layout.simple_list_item_1, _matches);

					lv.setAdapter(adapter);
						
					initStateMachine();
					
					// The first hypothesis is run automatically; the others can be tapped.
					startStateMachine(_matches.get(0));
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initStateMachine() {
		final State startState = new State("StartState", true, true, new OnStateChangedListener() {					
			public void onStateChanged() {				
				// Queue leer oder fertig?
				if(_commandQueue == null || _commandQueue.size() == 0) {					
					finish();
				} else {				
					// Nächstes Kommando holen
					_command = _commandQueue.poll();

					_stateMachine.process(_command);
				}
			}
		});
			
		final State newState = new State("NewState", false, false, new OnStateChangedListener() {					
			public void onStateChanged() {				
				// Queue leer oder fertig?
				if(_commandQueue == null || _commandQueue.size() == 0) {					
					// With no words left after "neue", "nomatch" is pushed through the machine.
					_stateMachine.process("nomatch");					
				} else {				
					// Nächstes Kommando holen
					_command = _commandQueue.poll();

					_stateMachine.process(_command);
				}
			}
		});
		
		// Example: "neue fahrstunde für Huber" queues [neue, fahrstunde, für, Huber]. "für" loops
		// back here; "Huber" reaches the Schueler state, which returns here via "fahrstunde". With
		// the queue empty, the new Fahrstunde screen opens.
		final State newFahrstundeState = new State("NewFahrstundeState", false, true, new OnStateChangedListener() {					
			public void onStateChanged() {				
				// Queue leer oder fertig?
				if(_commandQueue.size() == 0) {
					// Ok, nur Fahrstunde ist das Zauberwort, also machen wir jetzt einfach was
					
					// Neue Leistung anwerfen
					openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_FAHRSTUNDE_NEW");
										
					finish();
				} else {				
					// Nächstes Kommando holen
					_command = _commandQueue.poll();
					
					_stateMachine.process(_command);
				}
			}
		});
		
		final State newZahlungState = new State("NewZahlungState", false, true, new OnStateChangedListener() {					
			public void onStateChanged() {				
				// Queue leer oder fertig?
				if(_commandQueue.size() == 0) {
					// Ok, nur Zahlung ist das Zauberwort, also machen wir jetzt einfach was
					
					// Neue Leistung anwerfen
					openActivity(0, "android.intent.action.fsmMobileOffice2.ACTION_ZAHLUNG_NEW");
					
					finish();
				} else {				
					// Nächstes Kommando holen
					_command = _commandQueue.poll();
					
					_stateMachine.process(_command);
				}
			}
		});	
		
		// This state does not poll the queue. It relies on _command still holding the word that
		// led here, which is taken as the name.
		final State schuelerFahrstundeState = new State("SchuelerFahrstundeState", false, false, new OnStateChangedListener() {					
			public void onStateChanged() {			
				// Schüler ermitteln und ggf. via Command Schüler weiterverarbeiten
				processLeistungForSchueler("fahrstunde");
			}
		});
		
		final State schuelerZahlungState = new State("SchuelerZahlungState", false, false, new OnStateChangedListener() {					
			public void onStateChanged() {			
				// Schüler ermitteln und ggf. via Command Schüler weiterverarbeiten
				processLeistungForSchueler("zahlung");
			}
		});
				
		// Only shows a toast. It neither finishes nor polls, so leftover words are dropped and the
		// list stays open for another choice.
		final State noMatchState = new State("NoMatchState", false, true, new OnStateChangedListener() {					
			public void onStateChanged() {
				Toast.makeText(SpeechActivity.this, "No match found", Toast.LENGTH_SHORT).show();
			}
		});		
		
		// Setting up the START state...
		startState.addTransition("neue", newState);
		startState.addTransition("neues", newState);
		startState.addTransition("neuer", newState);
		// => No match...
		startState.addTransition("nomatch", noMatchState);
		
		// Setting up the NEW state...
		newState.addTransition("fahrstunde", newFahrstundeState);
		newState.addTransition("zahlung", newZahlungState);	
		// => No match...
		newState.addTransition("*", noMatchState);

		// Setting up the NEW FAHRSTUNDE state...
		newFahrstundeState.addTransition("für", newFahrstundeState);
		newFahrstundeState.addTransition("*", schuelerFahrstundeState);
		
		// Setting up the NEW ZAHLUNG state...
		newZahlungState.addTransition("für", newZahlungState);
		newZahlungState.addTransition("*", schuelerZahlungState);
				
		// Setting up the NEW FAHRSTUNDE FÜR SCHÜLER state...
		schuelerFahrstundeState.addTransition("fahrstunde", newFahrstundeState);		
		// => No match...
		schuelerFahrstundeState.addTransition("nomatch", noMatchState);

		// Setting up the NEW ZAHLUNG FÜR SCHÜLER state...
		schuelerZahlungState.addTransition("zahlung", newZahlungState);		
		// => No match...
		schuelerZahlungState.addTransition("nomatch", noMatchState);
		
		// Create a new state machine with the start state
		_stateMachine = new StateMachine(startState);
		_stateMachine.add(startState);
		_stateMachine.add(newState);
		_stateMachine.add(newFahrstundeState);
		_stateMachine.add(newZahlungState);
		_stateMachine.add(noMatchState);
		_stateMachine.add(schuelerFahrstundeState);
		_stateMachine.add(schuelerZahlungState);
	}
		
	private void processLeistungForSchueler(String leistung) {
		// Schueler aufgrund des Namens ermitteln...
		if(loadSchueler(_command) == true) {
			// _command is replaced by the Leistung word so the machine returns to the matching New
			// state, which then handles any remaining words.
			_command = leistung;
			
			_stateMachine.process(_command);
		} else {
			_stateMachine.process("nomatch");
		}
	}
	
	/**
	 * Prefix search, e.g. "Hub" matches "name LIKE 'Hub%'". Only exactly one hit counts; no hit,
	 * several hits or an exception give false.
	 */
	private boolean loadSchueler(String name) {		
		try {
			String selectionArgs[] = { name + "%" };
			String selection = "name LIKE ?";
		
			List<Schueler> list = Schueler.getList(Schueler.class, selection, selectionArgs, null);
						
			if(list != null && list.size() == 1) {				
				Global.setLastUsedSchueler(list.get(0).getId());
				
				return true;
			}
		} catch (Exception ex) {
			Log.e("SpeechActivity", Global.getExceptionString(this, ex));
		}
		
		return false;
	}
	
	/**
	 * Machine and queue are cleared first so a tapped hypothesis does not inherit words from an
	 * earlier run.
	 */
	private void startStateMachine(String command) {
		// State Machine zurücksetzen
		_stateMachine.reset();
		
		// Queue initialisieren
		_commandQueue.clear();
		
		if(command != null) {
			// Words are split on single spaces. Only an all-space string gives zero parts; ""
			// gives one empty word.
			String[] parts = command.split(" ");
	
			if(parts.length != 0) {				
				for(int index = 0; index < parts.length; index++) {
					_commandQueue.add(parts[index]);
				}
			} else {
				return;
			}
		} else {
			return;
		}
						
		// Started only after the queue is filled, because the states pull their words from it.
		_stateMachine.start();
	}
}
