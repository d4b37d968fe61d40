/*
 * Returns the MobiData repository, which also mirrors each change into the mobidata.dat file.
 */
package com.dallenix.android.fsmMobileOffice2;

import com.dallenix.android.fsmMobileOffice2.DataModels.MobiData;
import com.dallenix.android.ormapper.IRepository;

public class RepositoryMobiDataFactory {
	public static IRepository<MobiData> createRepository() {
		return new RepositoryMobiData();
	}
}
