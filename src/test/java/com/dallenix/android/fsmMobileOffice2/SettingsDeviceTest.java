/*
 * Checks how SettingsDevice reads and writes the device INI file. writeDeviceIni writes the file
 * into the init directory and then calls dispose, so the next getInstance loads the new text
 * instead of returning a held instance. Every test starts from the file setUp writes. Values set
 * through the instance are checked only after another dispose and reload, so they must have
 * reached the file.
 */
package com.dallenix.android.fsmMobileOffice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsDeviceTest {

	private void writeDeviceIni(String text) throws Exception {
		File directory = new File(SettingsIniFile.getInitFilePath());
		// mkdirs lets the write succeed when the init directory does not exist yet.
		directory.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(directory, SettingsDevice.INI_FILE_NAME))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		// Drops the held instance, so getInstance reads the file just written.
		SettingsDevice.dispose();
	}

	@Before
	public void setUp() throws Exception {
		writeDeviceIni("[Allgemein]\r\nFl=ZZ\r\n[Daten]\r\n# Geraet von Herrn Beispiel\r\nFl=AB\r\nData=TFT\r\nPR=45\r\nTH=90\r\n");
	}

	@Test
	public void readsInstructorRightsAndDurationsFromTheDatenSection() {
		SettingsDevice settings = SettingsDevice.getInstance();
		// AB and not ZZ: Fl is taken from the Daten section, not from Allgemein.
		assertEquals("AB", settings.getDefaultFahrlehrerKennung());
		assertFalse(settings.isDemoMode());
		// As the asserts read it, these three rights follow the letters of Data=TFT in order:
		// allowed, not allowed, allowed.
		assertTrue(settings.allowed(SettingsDevice.Sicherheit.SchuelerSaldoSichtbar));
		assertFalse(settings.allowed(SettingsDevice.Sicherheit.SchuelerBearbeiten));
		assertTrue(settings.allowed(SettingsDevice.Sicherheit.SchuelerLeistungenAnzeigen));
		// beyond the end of the Data string
		assertFalse(settings.allowed(SettingsDevice.Sicherheit.Kontrolle));
		// PR gives the driving lesson duration of 45 and TH the theory lesson duration of 90.
		assertEquals(45, settings.getDefaultFahrstundenDuration());
		assertEquals(90, settings.getDefaultTheoriestundenDuration());
	}

	@Test
	public void valuesWrittenBackAreReadAgainFromTheFile() {
		SettingsDevice settings = SettingsDevice.getInstance();
		settings.setFahrlehrer("XY");
		settings.setDefaultFahrstundenDuration(60);
		settings.setSicherheitString(9);

		// dispose and getInstance force a fresh read, so the asserts see the file and not the old
		// object.
		SettingsDevice.dispose();
		SettingsDevice reloaded = SettingsDevice.getInstance();
		assertEquals("XY", reloaded.getDefaultFahrlehrerKennung());
		assertEquals(60, reloaded.getDefaultFahrstundenDuration());
		// TH was not set, yet it still reads 90, so writing back keeps the other keys of the file.
		assertEquals(90, reloaded.getDefaultTheoriestundenDuration());
		// After setSicherheitString(9), Kontrolle is allowed, which it was not with the original
		// Data.
		assertTrue(reloaded.allowed(SettingsDevice.Sicherheit.Kontrolle));
		assertFalse(reloaded.allowed(SettingsDevice.Sicherheit.SchuelerBearbeiten));
	}

	@Test
	public void blankInstructorMeansDemoMode() throws Exception {
		// Blank Fl and Data replace the whole file from setUp.
		writeDeviceIni("[Daten]\r\nFl=\r\nData=\r\n");
		SettingsDevice settings = SettingsDevice.getInstance();
		// A blank instructor reads back as DEMO, the device is in demo mode, and cloud sync is not
		// active.
		assertEquals("DEMO", settings.getDefaultFahrlehrerKennung());
		assertTrue(settings.isDemoMode());
		assertFalse(settings.isCloudSyncActive());
	}
}
