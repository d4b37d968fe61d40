package com.dallenix.android.fsmMobileOffice2.BusinessLogic;

import static com.dallenix.android.fsmMobileOffice2.TestDatabase.*;
import com.dallenix.android.fsmMobileOffice2.DataModels.*;
import com.dallenix.android.fsmMobileOffice2.TestDatabase;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void a() throws Exception { TestDatabase.open(); Fahrstunde f = fahrstunde(UF, KLASSE_B, date(2024, 5, 7), 90);
		f.accept(new FahrstundenpreisCalculator()); System.out.println("A " + f.getLeistung().getBetrag()); TestDatabase.close(); }
	@Test
	public void b() throws Exception { t(); }
	public void t() throws Exception {
		TestDatabase.open();
		System.out.println("PATH " + android.os.Environment.getExternalStorageDirectory() + " " + TestDatabase.query("select count(*) from schueler"));
		TestDatabase.execute("UPDATE schuelerstammdaten SET preisliste2 = 'P2', individuelle_preise2 = 1, liste2_gueltig_ab = '2024-06-01 00:00:00'");
		TestDatabase.forget();
		Schueler s = Schueler.getItemByGuid(Schueler.class, SCHUELER);
		System.out.println("SD " + s.getSchuelerStammdaten() + " " + (s.getSchuelerStammdaten()==null?null:s.getSchuelerStammdaten().getListe2_gueltig_ab()+" "+s.getSchuelerStammdaten().getIndividuelle_preise2() + " " + s.getSchuelerStammdaten().getPreisliste1()));
		Fahrstunde f = fahrstunde(UF, KLASSE_B, date(2024, 6, 1), 45);
		f.accept(new FahrstundenpreisCalculator());
		System.out.println("B " + f.getLeistung().getBetrag());
		TestDatabase.close();
	}
}
