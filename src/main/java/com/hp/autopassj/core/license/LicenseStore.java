/*
 * Keeps an in-memory, process-wide list of license entries, each tagged with a sync flag, and
 * reconciles it with a data source chosen by configuration. The list starts as the data source's
 * content. Adds are tagged LICENSE_ADDED and removals LICENSE_REMOVED instead of being written at
 * once, and dirtyTimeStamp records that the store has changed. syncWithDataSource pulls in new
 * data-source strings, marks vanished ones for removal, then writes added and removed entries back
 * and resets their flags. This runs on a fixed-rate background schedule or, with the scheduler
 * disabled, right after each add or remove, where a write failure rolls the in-memory change back.
 * Strings that fail to decrypt are tracked apart in nonLicenseEntry with a LICENSE_DEACTIVATED
 * flag.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseAlreadyExistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Singleton whose state all lives in static fields, so every instance method works on the same
 * lists; getInstance must have succeeded before any of them is used.
 */
public class LicenseStore {
	private static LicenseStore licenseStore = null;
	/**
	 * Store entries of every flag; the list is synchronized, so single calls are atomic, but each
	 * iteration here holds its lock, as the library requires for iterating such a list.
	 */
	private static List<License> licenses = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Data-source strings that could not be decrypted, flagged LICENSE_DEACTIVATED, or
	 * LICENSE_REMOVED once they vanish from the data source, until the next flush drops them.
	 */
	private static List<License> nonLicenseEntry = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Data-source access time taken after the last reload or sync; licDS.isDirty compares against
	 * it to decide whether memory must be reloaded.
	 */
	private static long lastSyncTimeFromDS;
	/**
	 * Millisecond time of the latest in-memory change, or 0 when nothing is pending.
	 */
	private static long dirtyTimeStamp;
	private static LicenseDataSource licDS;
	private static final Package PACKAGE = LicenseStore.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final String CLASS = LicenseStore.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	/**
	 * A single thread, so scheduled synchronize runs never overlap; being static final, it cannot
	 * be restarted once stopLicStoreScheduler shuts it down.
	 */
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Loads both lists from the configured data source; any failure propagates out of getInstance
	 * before licenseStore is assigned, so a later call tries again.
	 */
	private LicenseStore() throws LicenseStoreException {
		licDS = getLicenseDataSource();
		synchronized (licenses) {
			licenses.addAll(LicenseFactory.getLicenses(licDS));
		}
		nonLicenseEntry.addAll(LicenseFactory.getNonLicenseEntry(licDS));
		LOG.info("LicenseStore", "License Store Created");
	}

	/**
	 * Double-checked creation: the scheduler is started exactly once, right after the single
	 * instance is built and still inside the class lock.
	 */
	public static LicenseStore getInstance() throws LicenseStoreException {
		if (null == licenseStore) {
			synchronized (LicenseStore.class) {
				if (null == licenseStore) {
					licenseStore = new LicenseStore();
					licenseStore.startLicStoreScheduler();
				}
			}
		}
		return licenseStore;
	}


	private void startLicStoreScheduler() {
		if (ConfigurationManager.isLicenseStoreSchedulerEnabled()) {
			// Only DataSourcePersistException is caught and handed to the configured handler; by
			// ScheduledExecutorService rules, any other exception escaping run stops all later
			// runs of this task.
			final Runnable task = new Runnable() {

				@Override
				public void run() {
					try {
						synchronize();
					} catch (final DataSourcePersistException ExcepObj) {
						LOG.info("startLicStoreScheduler", "Exception in Scheduled Task  :" + ExcepObj.getLocalizedMessage());
						handleDataSourceSchedulerExcepn(ExcepObj);
					}
				}
			};
			try {
				// The same configured value, in seconds, serves as first delay and period; for
				// example, 60 runs the first sync a minute after start and then every minute. A
				// shut-down executor rejects the schedule.
				executor.scheduleAtFixedRate(task, ConfigurationManager.getLicenseStoreSchedulerDelay(),
						ConfigurationManager.getLicenseStoreSchedulerDelay(), TimeUnit.SECONDS);
			} catch (final RejectedExecutionException rejExecException) {
				LOG.info("startLicStoreScheduler", "Scheduler could not Started .RejectedExecutionException ");
				handleDataSourceSchedulerExcepn(rejExecException);
			}
			LOG.info("startLicStoreScheduler", "Scheduler Started to sync from DataSource");
		}
	}

	// Call customer Handler method to handle Exception
	private void handleDataSourceSchedulerExcepn(Exception ExcepObj) {
		// Passes the configured license file and the exception to the product's handler; with no
		// handler configured, the failure is only logged at debug level.
		final LicenseDataSourceScheduler productObj = ConfigurationManager.getDatasourceSchedulerObject();
		if (productObj != null) {
			productObj.handleDataSourceSchedulerException(ConfigurationManager.getLicenseFile(), ExcepObj);
		} else {
			LOG.debug("startLicStoreScheduler",
					MESSAGES.getMessage("exception.license.datasource.exception.handler.method.invoke.failed"));
		}
	}

	/**
	 * Flushes pending changes one last time before stopping; a flush failure goes to the handler
	 * and does not block the shutdown, and shutdownNow interrupts a scheduled run in progress.
	 */
	public void stopLicStoreScheduler() {
		try {
			synchronize();
		} catch (final DataSourcePersistException eobj) {
			LOG.info("stopLicStoreScheduler", "Exception in Scheduled Task  :" + eobj.getLocalizedMessage());
			handleDataSourceSchedulerExcepn(eobj);
		}
		if (!executor.isShutdown()) {
			executor.shutdownNow();
		}

	}

	/**
	 * Snapshot arrays let the sync loops change the live lists while iterating over these copies.
	 */
	private License[] getAllLicensesArray() {
		return licenses.toArray(new License[0]);
	}

	private License[] getAllNonLicensesArray() {
		return nonLicenseEntry.toArray(new License[0]);
	}

	/**
	 * Returns only live entries, flagged DEFAULT or ADDED, as a fresh array, so entries awaiting
	 * removal are hidden.
	 */
	public License[] getLicensesArray() {
		final List<License> defaultLics = new ArrayList<>();
		synchronized (licenses) {
			for (final License storeElement : licenses) {
				if (storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT)
						|| storeElement.getSyncFlag().equals(Constants.LICENSE_ADDED)) {
					defaultLics.add(storeElement);
				}
			}
		}
		return defaultLics.toArray(new License[0]);
	}

	public List<License> getLicenses() throws DataSourceNotFoundException, DataSourcePersistException,
	LicenseConstructException {
		List<License> defaultLics = new ArrayList<>();
		// if datasource is dirty read from DataSource else from store.
		if (!ConfigurationManager.isLicenseStoreSchedulerEnabled() && licDS.isDirty(lastSyncTimeFromDS)) {
			// The reload path runs only without the scheduler: the store is emptied and refilled
			// from the data source, with every entry reset to LICENSE_DEFAULT, so flags set in
			// memory are discarded.
			defaultLics.addAll(LicenseFactory.getLicenses(licDS));
			licenses.clear();

			LOG.info("getLicenses", "Reading Liceneses from Data Source  as it is Modifed since Last read");
			for (final License lics : defaultLics) {
				lics.setSyncFlag(Constants.LICENSE_DEFAULT);
				licenses.add(lics);
			}
			lastSyncTimeFromDS = licDS.getCurrentAccessTime();
			// Returns the live synchronized store list itself rather than a copy, so the caller
			// sees later store changes, and changing the returned list changes the store.
			defaultLics = licenses;
		} else {
			LOG.info("getLicenses", "Reading Liceneses from Memory Store as Data Source is not Modifed since Last read");
			// Cached path: copies DEFAULT and ADDED entries, drops those containing special
			// characters, and keeps only the first of any entries with the same raw text.
			synchronized (licenses) {
				for (final License storeElement : licenses) {
					if (LicenseUtility.doesLicenseContainsSpecialChar(storeElement.getRawLicense())) {
						// entries with special characters are skipped
					} else if (storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT)
							|| storeElement.getSyncFlag().equals(Constants.LICENSE_ADDED)) {
						if (!LicenseUtility.doesLicenseListContainsLicense(defaultLics, storeElement.getRawLicense()))

						{
							defaultLics.add(storeElement);
						}
					}
				}
			}
		}
		return defaultLics;
	}

	/**
	 * Validates every input before the store is touched, so a null or undecryptable entry throws
	 * with the store unchanged; inputs already present are skipped silently. Returns how many were
	 * added: for inputs A and B with B already stored, the result is 1.
	 */
	public int addLicense(ArrayList<License> arglics) throws LicenseStoreException {
		final List<License> addLicstoStore = new ArrayList<>();
		List<License> licsStoreDS = new ArrayList<>();

		// The same reload-if-dirty step as getLicenses, so duplicates are judged against current
		// data-source content.
		if (!ConfigurationManager.isLicenseStoreSchedulerEnabled() && licDS.isDirty(lastSyncTimeFromDS)) {
			licsStoreDS.addAll(LicenseFactory.getLicenses(licDS));
			licenses.clear();

			LOG.info("getLicenses", "Reading Liceneses from Data Source  as it is Modifed since Last read");

			for (final License lics : licsStoreDS) {
				lics.setSyncFlag(Constants.LICENSE_DEFAULT);
				licenses.add(lics);
			}
			lastSyncTimeFromDS = licDS.getCurrentAccessTime();
		} else {
			// The duplicate check sees entries of every flag, so a license still marked REMOVED
			// counts as existing.
			licsStoreDS.addAll(licenses);
		}

		for (final License lic : arglics) {
			if (lic == null) {
				throw new LicenseValidationException(1012, MESSAGES
						.getFormattedMessage("exception.invalid.password", "password value is null"));
			}
			if (!lic.isDecrypted) {
				try {
					lic.decrypt();
				} catch (final InvalidLicenseException e) {
					throw new LicenseValidationException(1012, MESSAGES
							.getFormattedMessage("exception.invalid.password", "password value is not decryptable"));
				}
			}
			boolean licExists = false;

			licExists = LicenseUtility.doesLicenseListContainsLicense(licsStoreDS, lic.getRawLicense());
			if (!licExists) {
				lic.setSyncFlag(Constants.LICENSE_ADDED);
				addLicstoStore.add(lic);
			}
		}

		synchronized (licenses) {
			licenses.addAll(addLicstoStore);
		}
		// Stamped as dirty even when no input was new.
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();

		if (!ConfigurationManager.isLicenseStoreSchedulerEnabled()) {
			try {
				// Without the scheduler the addition is written now; on failure the new entries
				// are taken back out of memory before rethrowing, so memory keeps matching the
				// data source.
				synchronize();
			} catch (final DataSourcePersistException e) {
				licenses.removeAll(addLicstoStore);
				throw e;
			}
		}

		return addLicstoStore.size();
	}

	/**
	 * Same flow as the other overload, but each input already present is recorded in
	 * addLicenseResult as invalid with code 1013, and accepted inputs are recorded as valid only
	 * after the write step.
	 */
	public int addLicense(ArrayList<License> arglics, AddLicenseResult addLicenseResult) throws LicenseStoreException {
		final List<License> addLicstoStore = new ArrayList<>();
		List<License> licsStoreDS = new ArrayList<>();

		if (!ConfigurationManager.isLicenseStoreSchedulerEnabled() && licDS.isDirty(lastSyncTimeFromDS)) {
			licsStoreDS.addAll(LicenseFactory.getLicenses(licDS));
			licenses.clear();

			LOG.info("addLicense", "Reading Liceneses from Data Source  as it is Modifed since Last read");
			boolean isDuplicate = false;
			for (final License lics : licsStoreDS) {
				lics.setSyncFlag(Constants.LICENSE_DEFAULT);
				licenses.add(lics);
			}
			lastSyncTimeFromDS = licDS.getCurrentAccessTime();
		} else {
			licsStoreDS.addAll(licenses);
		}

		for (final License lic : arglics) {
			if (lic == null) {
				throw new LicenseValidationException(1012, MESSAGES
						.getFormattedMessage("exception.invalid.password", "password value is null"));
			}
			if (!lic.isDecrypted) {
				try {
					lic.decrypt();
				} catch (final InvalidLicenseException e) {
					// A decrypt failure here uses code 1010, while the null case and the other
					// overload use 1012.
					throw new LicenseValidationException(1010, MESSAGES
							.getFormattedMessage("exception.invalid.password", "password value is not decryptable"));
				}
			}
			boolean licExists = false;
			licExists = LicenseUtility.doesLicenseListContainsLicense(licsStoreDS, lic.getRawLicense());
			if (!licExists) {
				lic.setSyncFlag(Constants.LICENSE_ADDED);
				addLicstoStore.add(lic);
			} else {
				addLicenseResult.addInvalidLicense(lic.getRawLicense(), new InvalidLicenseException(1013,
						MESSAGES.getMessage("exception.license.exist")));
			}
		}

		synchronized (licenses) {
			licenses.addAll(addLicstoStore);
		}
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
		if (!ConfigurationManager.isLicenseStoreSchedulerEnabled()) {
			try {
				synchronize();
			} catch (final DataSourcePersistException e) {


				licenses.removeAll(addLicstoStore);
				throw e;
			}
		}
		// Reached only after a successful flush, or when writing is left to the scheduler, so a
		// rolled-back add reports no valid licenses.
		for (final License lic : addLicstoStore) {
			addLicenseResult.addValidLicense(lic.getRawLicense());
		}

		return addLicstoStore.size();
	}

	/**
	 * Marks rather than deletes: every store entry with the same raw text gets LICENSE_REMOVED,
	 * and the next sync deletes it from the data source and from memory.
	 */
	public void removeLicense(License lic) throws LicenseNotFoundException, DataSourceNotFoundException,
	DataSourcePersistException {
		boolean licNotExistence = true;
		License matchedLicString = null;
		String originalSyncFlag = null;
		synchronized (licenses) {
			for (final License storeElement : licenses) {

				if (storeElement.getRawLicense().equals(lic.getRawLicense())) {
					// Only the last matching entry and its former flag are kept, so a failed flush
					// can put that flag back.
					matchedLicString = storeElement;
					originalSyncFlag = storeElement.getSyncFlag();
					storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
					dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
					LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement.getRawLicense());
					licNotExistence = false;
				}
			}
		}
		if (licNotExistence) {
			// Thrown only when no entry matched; the data source is not touched.
			throw new LicenseNotFoundException(5999, MESSAGES
					.getMessage("exception.invalid.password"));
		} else {
			if (!ConfigurationManager.isLicenseStoreSchedulerEnabled()) {
				try {
					synchronize();
				} catch (DataSourcePersistException e) {
					if (!NullUtils.isNull(matchedLicString) && !NullUtils.isNull(originalSyncFlag)) {
						matchedLicString.setSyncFlag(originalSyncFlag);
					}
					throw e;
				}
			}
		}
	}

	/**
	 * Marks every store entry whose raw text equals any input; error 5997 is thrown only when none
	 * of the inputs matched, so a partly unknown set still goes through.
	 */
	public void removeLicenseSet(ArrayList<License> lics) throws LicenseNotFoundException, DataSourceNotFoundException,
	DataSourcePersistException {

		boolean licNotExistence = true;
		License matchedLicString = null;
		String originalSyncFlag = null;
		synchronized (licenses) {
			for (final License storeElement : licenses) {
				for (int k = 0; k < lics.size(); k++) {
					if (storeElement.getRawLicense().equals(lics.get(k).getRawLicense())) {
						matchedLicString = storeElement;
						originalSyncFlag = storeElement.getSyncFlag();
						storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
						dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
						LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement.getRawLicense());
						licNotExistence = false;
					}
				}
			}
		}
		if (licNotExistence) {
			throw new LicenseNotFoundException(5997, MESSAGES.getMessage("exception.no.license.found"));
		} else {
			if (!ConfigurationManager.isLicenseStoreSchedulerEnabled()) {
				try {
					synchronize();
				} catch (DataSourcePersistException e) {
					if (!NullUtils.isNull(matchedLicString) && !NullUtils.isNull(originalSyncFlag)) {
						matchedLicString.setSyncFlag(originalSyncFlag);
					}
					throw e;
				}
			}
		}

	}

	/**
	 * Sets the flag on every store entry with the same raw text as lic, not on lic itself.
	 */
	private void setSyncFlag(License lic, String flag) throws LicenseStoreException {
		synchronized (licenses) {
			for (final License storeElement : licenses) {
				if (storeElement.getRawLicense().equals(lic.getRawLicense())) {
					storeElement.setSyncFlag(flag);
				}
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		synchronize();
	}

	/**
	 * A configured callback object is used when callbacks are enabled. Otherwise the class name is
	 * built from the configured type: a type of File gives
	 * com.hp.autopassj.core.license.LicenseFileDataSource, and that class needs an accessible
	 * no-argument constructor. Any reflection failure becomes error 5805.
	 */
	private static LicenseDataSource getLicenseDataSource() throws LicenseStoreException {
		LicenseDataSource licDS = null;
		if (ConfigurationManager.isCallBackEnabled()) {
			licDS = ConfigurationManager.getCallbackObject();
			if (licDS == null) {
				throw new LicenseStoreException(5801, MESSAGES
						.getMessage("exception.license.callback.datasource.object.notfound"));
			}
		} else {
			final String dataSourceName = PACKAGE.getName() + ".License"
					+ ConfigurationManager.getLicenseDataSourceType() + "DataSource";
			try {
				licDS = (LicenseDataSource) Class.forName(dataSourceName).newInstance();
			} catch (final Exception e) {
				throw new LicenseStoreException(5805, MESSAGES.getFormattedMessage(
						"exception.license.datasource.notfound", dataSourceName));
			}
		}
		return licDS;
	}

	/**
	 * Passes the current dirty time so syncWithDataSource can tell whether new changes arrived
	 * meanwhile. It turns a store failure into DataSourcePersistException 5807 and releases the
	 * data source in every case, including failure.
	 */
	public void synchronize() throws DataSourcePersistException {


		try {


			syncWithDataSource(dirtyTimeStamp);
		} catch (final LicenseStoreException e) {


			throw new DataSourcePersistException(5807, (e.getAutopassJErrorDetails().getCustomMessage()));
		} finally {
			licDS.releaseDataSource();
		}
	}


	/**
	 * Synchronized on the instance, so scheduled and direct calls never interleave. It works on a
	 * store snapshot taken before the data source is read, so entries pulled in below are not in
	 * that snapshot and are not flushed in this pass.
	 */
	private synchronized void syncWithDataSource(long storeDirtyTime) throws LicenseStoreException {
		License[] licenseListFromStore = getAllLicensesArray();
		// Locked before reading; the matching release is in the finally block of synchronize.
		licDS.lockDataSource(false);
		ArrayList<String> licenseListFromDataSource = licDS.getLicenses();



		LOG.info("SYNC WITH DATASOURCE", "REFRESH-ACTIVITY Started");

		LOG.debug("synchronize", "Datasource locked");
		// conservation step from data Source Menory Items.
		for (final String dsElement : licenseListFromDataSource) {
			// Pull-in step: a data-source string that matches no store entry is decrypted and
			// stored as LICENSE_DEFAULT, since it already lives in the data source.
			if (LicenseUtility.doesLicenseContainsSpecialChar(dsElement)) {
				// entries with special characters are skipped
			} else {
				boolean existFlag = false;
				for (final License storeElement : licenseListFromStore) {


					if (LicenseUtility.isDuplicateLicense(storeElement.getRawLicense(), dsElement)) {
						existFlag = true;
						LOG.info("SYNC WITH DATASOURCE", "This License exist in Store/LicenseEntry  :" + dsElement);
						break;
					}
				}


				if (!existFlag) {
					LOG.info("SYNC WITH DATASOURCE", "This License not exist in Store/LicenseEntry  :" + dsElement);
					final License newLic = new License(dsElement);
					try {
						newLic.decrypt();
						// addLicenseForSync tags the entry ADDED and stamps the store dirty; the
						// next line resets it to DEFAULT so it is not written back as a new entry.
						getInstance().addLicenseForSync(newLic);
						getInstance().setSyncFlag(newLic, Constants.LICENSE_DEFAULT);
						LOG.info("SYNC WITH DATASOURCE", "A License added in to Data Store : " + dsElement);
					} catch (final InvalidLicenseException e) {
						// A string that will not decrypt becomes a non-license entry, added only
						// once by exact raw-text match.
						newLic.setSyncFlag(Constants.LICENSE_DEACTIVATED);
						boolean nonLicExistFlag = false;
						for (final License nonLicElement : getAllNonLicensesArray()) {
							if (newLic.getRawLicense().equals(nonLicElement.getRawLicense())) {
								nonLicExistFlag = true;
								LOG.info(
										"SYNC WITH DATASOURCE",
										"This is non-license String & already exist in Store/NonLicenseEntry  :"
												+ newLic.getRawLicense());
							}
						}
						if (!nonLicExistFlag) {
							nonLicenseEntry.add(newLic);
							LOG.info("SYNC WITH DATASOURCE",
									"A Commented license added in to  License Store/NonLicenseEntry :" + dsElement
									+ "---" + newLic.getSyncFlag());
						}
					} catch (final AutopassJException e) {
						throw new LicenseStoreException(e.getAutopassJErrorDetails());
					}
				}
			}
		}


		// Removing License which are not synched from datasource from store
		for (final License storeElement : licenseListFromStore) {
			// Only DEFAULT entries are checked, and ADDED ones are left for the flush to write. A
			// DEFAULT entry with no duplicate among the data-source strings is marked REMOVED.
			boolean tobeRemovedFromStore = true;
			if (storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT)) {
				for (final String dsElement : licenseListFromDataSource) {
					if (LicenseUtility.isDuplicateLicense(storeElement.getRawLicense(), dsElement)) {
						tobeRemovedFromStore = false;
					}
				}
				if (tobeRemovedFromStore) {
					getInstance().setSyncFlag(storeElement, Constants.LICENSE_REMOVED);
				}
			}
		}

		// Non-license entries are matched by exact string equality rather than isDuplicateLicense.
		for (final License nonLicElement : nonLicenseEntry) {
			boolean tobeRemovedFromStore = true;
			if (nonLicElement.getSyncFlag().equals(Constants.LICENSE_DEACTIVATED)) {
				for (final String dsElement : licenseListFromDataSource) {
					if (nonLicElement.getRawLicense().equals(dsElement)) {
						tobeRemovedFromStore = false;
					}
				}
				if (tobeRemovedFromStore) {
					nonLicElement.setSyncFlag(Constants.LICENSE_REMOVED);
				}
			}
		}


		// Flush the License/NonLicense Memory in to DataSource
		LOG.info("SYNC WITH DATASOURCE", "FLUSHING ACTIVITY Started");
		LOG.info("SYNC WITH DATASOURCE", "No. of licenses in Store before Flushing:" + licenseListFromStore.length);

		final ArrayList<String> licstoremovefromDataSource = new ArrayList<>();
		final ArrayList<String> addLicstoDataSource = new ArrayList<>();


		// Flushing ActiveLicense Memory Item into the DataSource
		for (final License storeElement : licenseListFromStore) {


			String flag = storeElement.getSyncFlag();


			// if flag is added then add in dataSource
			if (flag.equals(Constants.LICENSE_ADDED)) {
				// An ADDED entry missing from the data source is queued for writing and reset to
				// DEFAULT; an ADDED entry already present there keeps its flag.
				if (!LicenseUtility.doesListContainsLicense(licenseListFromDataSource, storeElement.getRawLicense())) {
					addLicstoDataSource.add(storeElement.getRawLicense());

					setSyncFlag(storeElement, Constants.LICENSE_DEFAULT);
					LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- License Added in data source :"
							+ storeElement.getRawLicense().substring(0, 5) + "... --- " + storeElement.getSyncFlag());
				}
			}

			else if (flag.equals(Constants.LICENSE_REMOVED)) {

				// Every data-source string matching the removed entry is queued, and the entry
				// leaves memory right away, before the removal is written.
				final List<String> licList = LicenseUtility.getAllMatchingLicenseFromList(licenseListFromDataSource,
						storeElement.getRawLicense());
				if (!licList.isEmpty()) {
					licstoremovefromDataSource.addAll(licList);
				}

				synchronized (licenses) {
					licenses.remove(storeElement);
				}



			}

			else if (flag.equals(Constants.LICENSE_DEFAULT)) {




				if (!LicenseUtility.doesListContainsLicense(licenseListFromDataSource, storeElement.getRawLicense())) {
					getInstance();
					licenses.remove(storeElement.getRawLicense());
				}
			}

		}


		LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- No of Licenses to be removed from DataSource :"
				+ licstoremovefromDataSource.size());

		// Removals are written before additions, each as one batch call; a failure aborts the sync
		// as error 5807 and leaves lastSyncTimeFromDS and dirtyTimeStamp as they were.
		if (licstoremovefromDataSource.size() != 0) {
			try {


				licDS.removeLicenseSet(licstoremovefromDataSource);
			} catch (AutopassJException e) {
				throw new LicenseStoreException(5807, (e.getAutopassJErrorDetails().getCustomMessage()));

			}
		}
		LOG.info("SYNC WITH DATASOURCE", "FLUSH ACTIVITY- No of Licenses to be added in  to DataSource :"
				+ addLicstoDataSource.size());

		if (addLicstoDataSource.size() != 0) {
			try {


				licDS.persist(addLicstoDataSource);
			} catch (final AutopassJException e) {
				throw new LicenseStoreException(5807, (e.getAutopassJErrorDetails().getCustomMessage()));
			}
		}


		LOG.info("SYNC WITH DATASOURCE", "No. of non license String in Store before Flush:"
				+ getAllNonLicensesArray().length);


		// Non-license entries are written one at a time: DEACTIVATED ones absent from the data
		// source are persisted, and REMOVED ones are deleted from it and dropped from memory.
		for (final License nonLicElement : getAllNonLicensesArray()) {
			final String flag = nonLicElement.getSyncFlag();
			final ArrayList<String> nonLicspersist = new ArrayList<>();
			final ArrayList<String> nonLicsremove = new ArrayList<>();

			LOG.info("FLUSHING NON LICENSE ELEMENTS", "FLAG : " + flag);

			if (flag.equals(Constants.LICENSE_DEACTIVATED)) {
				if (!licenseListFromDataSource.contains(nonLicElement.getRawLicense())) {
					nonLicspersist.add(nonLicElement.getRawLicense());
					LOG.info(
							"SYNC WITH DATASOURCE",
							"FLUSH ACTIVITY- A non License String added in Data Source :"
									+ nonLicElement.getRawLicense().substring(0, 5) + " --- "
									+ nonLicElement.getSyncFlag());
				}
			} else if (flag.equals(Constants.LICENSE_REMOVED)) {
				nonLicsremove.add(nonLicElement.getRawLicense());
				LOG.info("SYNC WITH DATASOURCE",
						"FLUSH ACTIVITY- A non License String Removed from  Data Source :"
								+ nonLicElement.getRawLicense() + " --- " + nonLicElement.getSyncFlag());
				nonLicenseEntry.remove(nonLicElement);
			}

			if ((nonLicspersist.size() != 0)) {
				try {
					licDS.persist(nonLicspersist);
				} catch (AutopassJException e) {

					throw new LicenseStoreException(5807, (e.getAutopassJErrorDetails().getCustomMessage()));
				}
			}
			if ((nonLicsremove.size() != 0)) {
				try {

					licDS.removeLicenseSet(nonLicsremove);
				} catch (AutopassJException e) {

					throw new LicenseStoreException(5807, MESSAGES.getMessage("Exception.flush."));

				}
			}
		}

		// Taken after the writes, so this sync's own changes do not make the data source look
		// dirty on the next read.
		lastSyncTimeFromDS = licDS.getCurrentAccessTime();

		// If DirtyFlag present in Store then reset the dirty Flag of store
		if (dirtyTimeStamp == storeDirtyTime) {
			// Cleared only if no add or remove stamped a newer time since synchronize read it, so
			// changes made during the sync stay pending for the next one.
			dirtyTimeStamp = 0;
		}
		LOG.info("SYNC WITH DATASOURCE", "Last Sync Time :" + lastSyncTimeFromDS);
	}

	/**
	 * Stores a license found during sync. A raw text already live, flagged DEFAULT or ADDED, is
	 * rejected with LicenseAlreadyExistException 1013; otherwise the license is tagged ADDED and
	 * the store is stamped dirty.
	 */
	private void addLicenseForSync(License lic) throws LicenseStoreException {
		if (lic == null) {
			throw new LicenseValidationException(1012, MESSAGES
					.getFormattedMessage("exception.invalid.password", "password value is null"));
		}
		if (!lic.isDecrypted) {
			try {
				lic.decrypt();
			} catch (final InvalidLicenseException e) {
				throw new LicenseValidationException(1012, MESSAGES
						.getFormattedMessage("exception.invalid.password", "password value is not decryptable"));
			}
		}
		if (licenses.size() != 0) {
			for (final License element : getLicensesArray()) {
				if (element.getRawLicense().equals(lic.getRawLicense())) {
					throw new LicenseAlreadyExistException(1013, MESSAGES
							.getFormattedMessage("exception.password.exist", lic.getRawLicense()));
				}
			}
		}
		lic.setSyncFlag(Constants.LICENSE_ADDED);
		synchronized (licenses) {
			licenses.add(lic);
		}
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis(); // Get the current time stamp (in MilliSec)
		LOG.info("ADD LICENSE", "License Added in Store For Sync Activity :" + lic.getRawLicense() + "  --  "
				+ lic.getSyncFlag());
	}

	/**
	 * Marks every entry with the same raw text REMOVED and stamps the store dirty without
	 * flushing; throws 5999 when none matched.
	 */
	private void removeLicenseForSync(License lic) throws LicenseNotFoundException, DataSourceNotFoundException,
	DataSourcePersistException {
		boolean licNotExistence = true;
		synchronized (licenses) {
			for (final License storeElement : licenses) {

				if (storeElement.getRawLicense().equals(lic.getRawLicense())) {
					storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
					dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
					LOG.info("removeLicense", "License tag set 'LICENSE_REMOVED' :" + storeElement.getRawLicense());
					licNotExistence = false;
				}
			}
		}
		if (licNotExistence) {
			throw new LicenseNotFoundException(5999, MESSAGES
					.getMessage("exception.invalid.password"));
		}
	}

	/**
	 * True while an in-memory change is waiting to be flushed.
	 */
	private static boolean isDirty() {
		if (dirtyTimeStamp != 0) {
			return true;
		}
		return false;
	}
}
