/*
 * Keeps one process-wide cached copy of the device phonebook plus its notify and block number
 * lists, and answers name and number lookups against it. Each timer tick checks the load state:
 * notLoad starts a load, Failure resets to notLoad so the next tick retries, and Loading and
 * Loaded do nothing. A load chains three asynchronous requests (entries, then notify list, then
 * block list); only when the last succeeds is the state Loaded and a completion broadcast sent.
 * Any failure in the chain clears the contacts and marks Failure.
 */
package com.talletia.android.ztelink.business.sms;

import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.CodeUtils;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.phonebook.Phonebook;
import com.talletia.ztelink.bean.phonebook.data.MarkNumberType;
import com.talletia.ztelink.reserved.manager.PhonebookManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhonebookBiz extends BaseBiz {

	private static PhonebookBiz instance;

	/**
	 * Keyed by phonebook id; the TreeMap iterates in ascending id order, so lookups that stop at
	 * the first match pick the lowest id.
	 */
	private Map<Long, Phonebook> _contacts;

	private Object _contactsLock;

	/**
	 * Set to Loading before the request chain starts, so later timer ticks do not start a second
	 * load while one is running.
	 */
	private LoadingStatus _phoneLoadStatus;

	private PhonebookBiz() {
		this._contacts = new TreeMap();
		this._contactsLock = new Object();

		// The lists must exist before initData runs, because it clears them.
		this._blockList = new ArrayList<String>();
		this._notifyList = new ArrayList<String>();
		initData();
	}

	public static synchronized PhonebookBiz getInstance() {
		if (instance == null) {
			instance = new PhonebookBiz();
		}
		return instance;
	}

	protected void doTimerTask() {
		rebuildPhonebook();
	}

	private void rebuildPhonebook() {
		HomeBiz.getInstance().getCurrStatus();

		// A Failure only resets state here; the actual reload happens on the following tick.
		switch (this._phoneLoadStatus) {
		case Failure:
			initData();
			break;
		case notLoad:
			this._phoneLoadStatus = LoadingStatus.Loading;
			loadPhonebook();
		}
	}

	private void loadPhonebook() {
		ZTECallback<List<Phonebook>> callback = new ZTECallback<List<Phonebook>>() {
			@Override
			public void onSuccess(List<Phonebook> phonebooks) {
				// Contacts are stored before the mark lists arrive, but the status stays Loading
				// until the block list callback finishes.
				updatePhoneBook(phonebooks);
				getMarkNumber(MarkNumberType.Notify, _notifyListCallback);
			}

			@Override
			public void onFailure(int errorCode) {
				super.onFailure(errorCode);
				onLoadFailure();
			}
		};
		PhonebookManager.getInstance().getPhonebooks(callback);
	}

	private ZTECallback<List<String>> _notifyListCallback = new ZTECallback<List<String>>() {

		public void onSuccess(List<String> result) {
			_notifyList = result;
			getMarkNumber(MarkNumberType.Block, _blockListCallback);
		}

		public void onFailure(int errorCode) {
			super.onFailure(errorCode);
			onLoadFailure();
		}
	};
	private ZTECallback<List<String>> _blockListCallback = new ZTECallback<List<String>>() {

		public void onSuccess(List<String> result) {
			_blockList = result;
			onLoadSuccess();
		}

		public void onFailure(int errorCode) {
			super.onFailure(errorCode);
			onLoadFailure();
		}
	};

	private void getMarkNumber(MarkNumberType type,
			ZTECallback<List<String>> callback) {
		PhonebookManager.getInstance().getMarkNumber(type, callback);
	}

	/**
	 * Replaces the whole cache under the lock; entries with a null or empty number are dropped,
	 * and of entries sharing an id the last one seen is kept.
	 */
	public void updatePhoneBook(List<Phonebook> phonebooks) {
		synchronized (this._contactsLock) {
			this._contacts.clear();
			for (Phonebook item : phonebooks)
				if ((item.getNumber() != null) && (!item.getNumber().isEmpty())) {
					this._contacts.put(item.getId(), item);
				}
		}
	}

	protected void initData() {
		// Leaves the cache empty and notLoad, so the next doTimerTask starts a fresh load.
		this._contacts.clear();
		this._blockList.clear();
		this._notifyList.clear();

		this._phoneLoadStatus = LoadingStatus.notLoad;
	}

	public Map<Long, Phonebook> getContacts() {
		// Returns null rather than a half-filled map while a load is in flight; otherwise it hands
		// out the live map itself.
		if (this._phoneLoadStatus == LoadingStatus.Loading) {
			return null;
		}

		return this._contacts;
	}

	public LoadingStatus getPhonebookLoadStatus() {
		return this._phoneLoadStatus;
	}

	/**
	 * Maps a semicolon-separated number list to display text: each number becomes the decoded name
	 * of the first contact matching by isSameNumber, or stays as is. With a contact
	 * "+8613812345678" named "Home", "13812345678;555" gives "Home;555".
	 */
	public String findContactsByNumber(String numbers) {
		if ((numbers == null) || ("".equals(numbers))) {
			return "";
		}
		String[] items = numbers.split(";");

		StringBuilder builder = new StringBuilder();
		synchronized (this._contactsLock) {
			String item = null;
			for (int index = 0; index < items.length; index++) {
				item = items[index];
				Boolean isFind = Boolean.valueOf(false);
				for (Phonebook phoneBook : this._contacts.values()) {
					if (isSameNumber(phoneBook.getNumber(), item)) {
						builder.append(CodeUtils.decode(phoneBook.getName()));
						isFind = Boolean.valueOf(true);
						break;
					}
				}

				if (!isFind.booleanValue()) {
					builder.append(item);
				}
				builder.append(";");
			}
		}
		// Drops the ";" appended after the last item.
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	// Numbers match when their last 8 characters are equal
	public boolean isSameNumber(String numberInPhonebook, String number) {
		// Neither argument may be null, since length() is called on both. Strings of 7 or fewer
		// characters are compared whole: "+8613812345678" and "013812345678" both reduce to
		// "12345678" and match, while "1234567" matches only "1234567".
		String cmpNumber1 = numberInPhonebook;
		String cmpNumber2 = number;
		if (cmpNumber1.length() > 7) {
			cmpNumber1 = cmpNumber1.substring(cmpNumber1.length() - 8);
		}
		if (cmpNumber2.length() > 7) {
			cmpNumber2 = cmpNumber2.substring(cmpNumber2.length() - 8);
		}
		return cmpNumber1.equals(cmpNumber2);
	}

	/**
	 * Works in reverse of findContactsByNumber: each name is run through CodeUtils.encode and
	 * compared with the stored names by exact equality, and a name with no match passes through
	 * unchanged.
	 */
	public String findNumberByName(String name) {
		if ((name == null) || ("".equals(name))) {
			return "";
		}
		String[] items = name.split(";");

		StringBuilder builder = new StringBuilder();
		synchronized (this._contactsLock) {
			String item = null;
			for (int index = 0; index < items.length; index++) {
				item = items[index];
				Boolean isFind = Boolean.valueOf(false);
				for (Phonebook contact : this._contacts.values()) {
					if (contact.getName().equals(CodeUtils.encode(item))) {
						builder.append(contact.getNumber());
						isFind = Boolean.valueOf(true);
						break;
					}
				}

				if (!isFind.booleanValue()) {
					builder.append(item);
				}
				builder.append(";");
			}
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	/**
	 * Case-sensitive substring match on the raw number or the decoded name, so an empty query
	 * matches every contact; numbers are never null here because updatePhoneBook drops such
	 * entries. It reads the map without taking _contactsLock.
	 */
	public ArrayList<ContactNumber> searchNumber(String numberOrPrefix) {
		ArrayList<ContactNumber> result = new ArrayList<ContactNumber>();

		for (Phonebook contact : this._contacts.values()) {
			String number = contact.getNumber();
			String contactName = CodeUtils.decode(contact.getName());

			if ((number.contains(numberOrPrefix)) || (contactName.contains(numberOrPrefix))) {
				result.add(new ContactNumber(number, contactName));
			}

		}

		return result;
	}

	/**
	 * Builds one map per contact with the keys "Name" (decoded) and "Phone", in ascending id
	 * order.
	 */
	public List<Map<String, String>> getContactsMap() {
		List contents = new ArrayList();
		synchronized (this._contactsLock) {
			for (Phonebook contact : this._contacts.values()) {
				Map content = new HashMap();
				content.put("Name", CodeUtils.decode(contact.getName()));
				content.put("Phone", contact.getNumber());
				contents.add(content);
			}

		}

		return contents;
	}

	/**
	 * The broadcast carries an empty PollingData under the extra key "data".
	 */
	private void onLoadSuccess() {
		this._phoneLoadStatus = LoadingStatus.Loaded;

		String broadcastName = "PhonebookBiz Load Phonebook Over";
		PollingData pollingData = new PollingData();

		SystemUtils.sendIndent(broadcastName, "data", pollingData);
	}

	/**
	 * Only the contacts are cleared; the mark lists keep what they held until initData runs on the
	 * next tick.
	 */
	private void onLoadFailure() {
		this._contacts.clear();

		this._phoneLoadStatus = LoadingStatus.Failure;
	}

	/**
	 * The first character may be a digit, #, *, +, P, E or ?, and the rest come from the same set
	 * without +. Input is upper-cased first, so "+12p3" passes as "+12P3", while "12+3" fails
	 * because + appears after the first character.
	 */
	public boolean isValid(String number) {
		if ((number == null) || (number.isEmpty())) {
			return false;
		}
		String regex = "^[\\d#\\*\\+PE\\?][\\d#\\*PE\\?]{0,}$";
		String value = number.toUpperCase();
		return value.matches(regex);
	}

	private List<String> _blockList;
	private List<String> _notifyList;

	/**
	 * Uses the same suffix rule as isSameNumber, so a stored "12345678" matches "+8612345678".
	 */
	public boolean isBelongToNotify(String number) {
		for (String item : this._notifyList) {
			if (isSameNumber(item, number)) {
				return true;
			}
		}
		return false;
	}

	public boolean isBelongToBlock(String number) {
		for (String item : this._blockList) {
			if (isSameNumber(item, number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only after the server reports success is the number moved: a notify mark adds it to the
	 * notify list and removes it from the block list, and any other type does the reverse. Removal
	 * uses exact string equality, not the suffix rule, and the lists change only in onSuccess.
	 */
	public void addMarkNumber(final MarkNumberType type, final String number) {
		ZTECallback<Result> callback = new ZTECallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				List<String> from = _notifyList;
				List<String> to = _blockList;
				if (type.isNotify()) {
					from = _blockList;
					to = _notifyList;
				}
				to.add(number);
				from.remove(number);
				SystemUtils.sendIndent("PhonebookBiz Mark Number Over");
			}
		};
		PhonebookManager.getInstance().addMarkNumber(type, number, callback);
	}

	/**
	 * Once the server confirms, removes the number from the list matching the type by exact
	 * equality, then sends the same completion broadcast as addMarkNumber.
	 */
	public void removeMarkNumber(final MarkNumberType type, final String number) {
		ZTECallback<Result> callback = new ZTECallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				List<String> from;
				if (type.isNotify()) {
					from = _notifyList;
				} else {
					from = _blockList;
				}
				from.remove(number);
				SystemUtils.sendIndent("PhonebookBiz Mark Number Over");
			}
		};
		PhonebookManager.getInstance().removeMarkNumber(type, number, callback);
	}

	public static enum LoadingStatus {
		notLoad, Loading, Loaded, Failure;
	}
}
