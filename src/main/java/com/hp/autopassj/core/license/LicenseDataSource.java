package com.hp.autopassj.core.license;

import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;

import java.util.ArrayList;

/**
 * Abstract class that needs to be extended/implemented to support the various
 * type of datasources licenses may be coming from.
 *
 */
abstract public class LicenseDataSource {
		/**
		 * Subclasses should return the licenses if possible.
		 * <p>
		 * @return  ( Array of License Strings) or exception
		 * @throws DataSourceNotFoundException
		 * @throws LicenseConstructException
		 */
		public abstract ArrayList<String> getLicenses() throws DataSourceNotFoundException, LicenseConstructException;
		
		/**
		 * This method should be implemented to support the persisting the
		 * licenses in different types of datasources
		 *
		 * @param  (Array of License Strings) 
		 * @return  Indicates success/failure of data transfer from the memory to the datasource
		 * @throws DataSourceNotFoundException
		 * @throws DataSourcePersistException
		 */
		public abstract boolean persist (ArrayList<String> licenseSet) throws DataSourceNotFoundException, DataSourcePersistException;
		
		/**
		 * This method should be implemented to persist the license in the datasource.
		 * <p>
		 *
		 * @param  licenseStr
		 * @return  Indicates success/failure
		 * @throws DataSourceNotFoundException
		 * @throws DataSourcePersistException
		 */
		public abstract boolean persist (String licenseStr) throws DataSourceNotFoundException, DataSourcePersistException;
		
		/**
		 * This method should be implemented to delete the license from the currently being used datasource 
		 *
		 * @param  (String) LicensePassword
		  * @return boolean Indication of success/failure
		 * @throws DataSourceNotFoundException
		 * @throws DataSourcePersistException
		 */
		public abstract boolean remove(String password) throws DataSourceNotFoundException, DataSourcePersistException;
		
		/**
		 * This method should be implemented to delete the licenseSet from the currently being used datasource
		 *
		 * @param (Array of String) - Password to be deleted
		 * @return boolean Indication of success/failure
		 * @throws DataSourceNotFoundException
		 * @throws DataSourcePersistException
		 */
		public abstract boolean removeLicenseSet(ArrayList<String> licenseStrSet) throws DataSourceNotFoundException, DataSourcePersistException;
		
		/**
		 * This method should be implemented to check if the Currently used datasource is dirty. 
		 * The condition for the 'dirty state' depends on the type of datasource.
		 * @param oldDataSourceCurrTime
		 * @return
		 * @throws DataSourceNotFoundException
		 */
		public abstract boolean isDirty(long  oldDataSourceCurrTime)  throws DataSourceNotFoundException;

		/**
		 * Returns the current access time of the datasource.
		 * @return
		 * @throws DataSourceNotFoundException
		 */
		public abstract long getCurrentAccessTime()  throws DataSourceNotFoundException;
		
		/**
		 * This method should be implemented to lock the licenses from other processes, 
		 * so as to make sure once reading is started , non of the other is allowed to
		 * go into the datasource and change anything, so that the currently read settings
		 * will be same in the other processes. 
		 * @param Lock Mechnanism
		 * @throws DataSourcePersistException
		 * @throws DataSourceNotFoundException
		 */
		public abstract void lockDataSource (boolean lock) throws DataSourcePersistException , DataSourceNotFoundException;
		
		/**
		 * Release the resources of the datasource.
		 */
		public abstract void releaseDataSource();
}
