/*
 * Keeps the list of remembered login accounts in two places, an AccountServiceImpl store and an
 * AccountInfo object serialized to a file on external storage, plus one in-memory AccountInfo held
 * in cachedInfo. The cache is filled lazily, either straight from the store (getCachedAccountInfo)
 * or through loadAccountInfo (getOrLoadAccountInfo). loadAccountInfo deserializes the file through
 * a class filter and falls back to the store when reading fails. Saves and removals write both
 * copies. Most list methods copy the account set and sort it by time, newest first.
 * getHistoryAccounts also drops repeated userIds and keeps only login types whose mode is enabled
 * in LoginConfig.
 */
package com.q1.sdk.auth;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;

import com.q1.common.util.ObjectUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.HistoryAccountEntity;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.IAccountManager;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.service.impl.AccountServiceImpl;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccountManager implements IAccountManager {

	public static final String TAG = AccountManager.class.getSimpleName();
	
	//去除重复账号
	public static List<AccountInfo.Account> removeDuplicateAccounts(List<AccountInfo.Account> accounts) {
		// Removes repeated userIds in place while keeping list order. The first account seen for a
		// userId stays and later ones are removed through the iterator, so the caller's sort
		// decides which copy survives. Accounts with no userInfo or no userId are never removed.
		// Example: userIds [7, 9, 7] become [7, 9], keeping the earlier 7. The list passed in must
		// support Iterator.remove.
		Set<String> seenUserIds = new HashSet<>();
		
		for (Iterator<AccountInfo.Account> it = accounts.iterator(); it.hasNext();) {
			AccountInfo.Account account = it.next();
	        if (account.getUserInfo() != null && account.getUserInfo().getUserId() != null) {
	        	if (!seenUserIds.add(account.getUserInfo().getUserId())) {
	        		it.remove();
	        	}
	        }
		}
		// Returns the same list object it was given, now edited, not a copy.
		return accounts;
	}
	
	/**
	 * Second copy of the accounts: it is written on every save and read whenever the external file
	 * cannot be.
	 */
	private final AccountServiceImpl accountStore = new AccountServiceImpl();
	
	/**
	 * Null until first read; saveAccount replaces it. Methods that call loadAccountInfo directly
	 * skip it and work on a separately loaded object.
	 */
	private AccountInfo cachedInfo;
	
	@Override
	public AccountInfo getCachedAccountInfo() {
		// Fills the cache from the store only, while getOrLoadAccountInfo prefers the file.
		// Whichever of the two runs first decides where the cached copy came from.
		if(cachedInfo == null) {
			cachedInfo = accountStore.loadAccount();
		}
		return cachedInfo;
	}
	@Override
	public AccountInfo getOrLoadAccountInfo() {
		if(cachedInfo == null) {
			cachedInfo = loadAccountInfo();
		}
		return cachedInfo;
	}
	@Override
	public AccountInfo.Account findAccount(String username) {
		// An empty or null username returns null before the cache is touched.
		if(TextUtils.isEmpty(username)) {
			return null;
		}
		AccountInfo accountInfo = getCachedAccountInfo();

		Set<AccountInfo.Account> accountSet = accountInfo.getAccountSet();
		for (AccountInfo.Account item: accountSet) {
			// The match is an exact, case-sensitive equals on username, and the first match found
			// while iterating the set is returned.
			if(item.getUsername().equals(username)) {
				return item;
			}
		}

		return null;
	}
	@Override
	public List<AccountInfo.Account> getAccountsWithPassword() {
		// Reads a freshly loaded copy rather than the cache. TextUtils.isEmpty also treats a null
		// password as empty, so those accounts are skipped.
		AccountInfo accountInfo = loadAccountInfo();

		Set<AccountInfo.Account> accountSet = accountInfo.getAccountSet();
		List<AccountInfo.Account> accounts = new ArrayList<>();
		for (AccountInfo.Account item: accountSet) {
			if(TextUtils.isEmpty(item.getPassword())) {
				continue;
			}
			accounts.add(item);
			// Reversed compareTo on getTime(): when d2's time is greater the result is positive
			// and d2 goes first, so the latest time ends at index 0, where getLatestAccount looks.
			Collections.sort(accounts,new Comparator<AccountInfo.Account>() {
				public int compareByTime(AccountInfo.Account d1, AccountInfo.Account d2) {
					return d2.getTime().compareTo(d1.getTime());
				}

				@Override
				public int compare(AccountInfo.Account d1, AccountInfo.Account d2) {
					return compareByTime(d1, d2);
				}
			});
		}
		return accounts;
	}
	
	@Override
	public List<RetrieveAccountEntity> sortByLastLogin(List<RetrieveAccountEntity> retrieveAccountEntityList) {
		// Sorts the given list in place, latest lastLoginDate first, and returns that same list.
		Collections.sort(retrieveAccountEntityList,new Comparator<RetrieveAccountEntity>() {
			public int compareByLastLogin(RetrieveAccountEntity d1, RetrieveAccountEntity d2) {
				return d2.getLastLoginDate().compareTo(d1.getLastLoginDate());
			}
			@Override
			public int compare(RetrieveAccountEntity d1, RetrieveAccountEntity d2) {
				return compareByLastLogin(d1, d2);
			}
		});
		return retrieveAccountEntityList;
	}

	@Override
	public void removeAccount(AccountInfo.Account account) {
		// The freshly loaded copy and the cache can be different objects, so the account is
		// removed from both before both persistent copies are rewritten.
		AccountInfo accountInfo = loadAccountInfo();
		if(cachedInfo != null) {
			cachedInfo.remove(account);
		}
		accountInfo.remove(account);
		
		saveAccountFile(accountInfo);

		accountStore.saveAccount(accountInfo);
	}

	public void addHistoryEntity(AccountInfo.Account account, List<HistoryAccountEntity> historyAccountEntityList){

		// Wraps the account and appends it to the caller's list, which this method changes.
		HistoryAccountEntity historyAccountEntity = new HistoryAccountEntity();
		historyAccountEntity.setHistoryAccount(account);
		historyAccountEntityList.add(historyAccountEntity);
	}
	/**
	 * 保存账号信息到sdcard
	 */
	@Override
	public void saveAccountFile(AccountInfo accountInfo) {
		ObjectOutputStream objectOutputStream = null;
		try {
			// getHistoryFile returns null without storage permission. The FileOutputStream
			// constructor then throws, and the catch only logs it, so the save is skipped and the
			// caller sees nothing.
			File historyFile = getHistoryFile();
			objectOutputStream = new ObjectOutputStream(new FileOutputStream(historyFile));
			objectOutputStream.writeObject(accountInfo);
		} catch (Exception ex) {
			Q1LogUtils.d("Save account from Sdcard failed," + ex.getMessage());
			ex.printStackTrace();
		} finally {
			// Runs even when the stream was never opened and is still null.
			ObjectUtils.closeQuietly(objectOutputStream);
		}
	}

	/**
	 * 按userId匹配已保存的账号，更新其用户信息和时间后保存；
	 * 遇到没有userId的账号时直接结束
	 */
	@Override
	public void updateAccountInfo(UserInfo userInfo) {
		if(userInfo==null)
			return;
		try {
			Q1LogUtils.d("updateAccountInfo name:'"+userInfo.getUserName());
			// getSortedAccountList copies references from this same cached set. Setting fields on
			// a matched account therefore changes the object inside accountInfo as well.
			AccountInfo accountInfo = getOrLoadAccountInfo();
			List<AccountInfo.Account> accounts = getSortedAccountList();
			for(AccountInfo.Account account : accounts){
				// An empty userId on the argument also sends the first account to the else branch,
				// so nothing is updated.
				if (account.getUserInfo() != null && !TextUtils.isEmpty(userInfo.getUserId())&& !TextUtils.isEmpty(account.getUserInfo().getUserId())){
					if(userInfo.getUserId().equals(account.getUserInfo().getUserId())){
						Q1LogUtils.d(account.getLoginType() +"xxx logintype save1:"+Q1SpUtils.getLoginType()+ "updateAccountInfo name:'"+userInfo.getUserName());
						account.setUsername(account.getUsername());
						account.setPassword(account.getPassword());
						// The new time moves this account to the top of later time-sorted lists.
						account.setTime(StringUtil.timeStampDate(System.currentTimeMillis()));
						account.setLoginType(account.getLoginType());
						account.setUserInfo(userInfo);
						accountInfo.addAccount(account);
						accountStore.saveAccount(accountInfo);
						saveAccountFile(accountInfo);
						// Only the first matching account is updated and saved.
						break;
					}
				} else {
					return;
				}
			}
		}catch (Exception e){
			Q1LogUtils.d("updateAccountInfo error:"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void saveLoginType(String userName, String password, int loginType, UserInfo userInfo) {

		Q1LogUtils.d("saveLoginType:"+loginType+",username："+userName);
		// The login is stamped with the current time.
		saveAccount(userName,password,System.currentTimeMillis(),loginType,userInfo);
	}

	@Override
	public void saveAccount(String userName, String password, long time, int loginType, UserInfo userInfo) {
			// Rejected before any state changes, including the saved login type.
			if (TextUtils.isEmpty(userName)) {
				Q1LogUtils.d("save failed, username cannot be null");
				return;
			}
			// The login type is stored before the account list is touched.
			Q1SpUtils.saveLoginType(loginType);
			
			AccountInfo accountInfo = getOrLoadAccountInfo();
			AccountInfo.Account account = new AccountInfo.Account();

			account.setUsername(userName);
			account.setPassword(password);
			account.setTime(StringUtil.timeStampDate(time));
			account.setLoginType(loginType);
			account.setUserInfo(userInfo);
			//本地保存数据账号
			accountInfo.addAccount(account);
			cachedInfo = accountInfo;
		Q1LogUtils.d(loginType +"xxx logintype save time:'"+cachedInfo.toString());
			// The store is written first, then the external file; a failed file write does not
			// undo the store write.
			accountStore.saveAccount(accountInfo);
			saveAccountFile(accountInfo);//sdcard

	}

	@Override
	public void saveAccount(String userName, String password) {
		// Stores only the pair under two fixed keys in SpUtils storage, apart from the account
		// list and its files.
		SpUtils.putString("q1_reg_account", userName);
		SpUtils.putString("q1_reg_pass", password);
	}

	@Override
	public List<AccountInfo.Account> getSortedAccountList() {
		List<AccountInfo.Account> infos = new ArrayList<>();
		AccountInfo accountInfo =getOrLoadAccountInfo();

		Set<AccountInfo.Account> accountSet = accountInfo.getAccountSet();
		// A null or empty set leaves the result empty; otherwise the copy is sorted newest first.
		if(accountSet != null && accountSet.size() > 0) {
			infos.addAll(accountSet);

			Collections.sort(infos,new Comparator<AccountInfo.Account>() {
				public int compareByTime(AccountInfo.Account d1, AccountInfo.Account d2) {
					return d2.getTime().compareTo(d1.getTime());
				}

				@Override
				public int compare(AccountInfo.Account d1, AccountInfo.Account d2) {
					return compareByTime(d1, d2);
				}
			});
		}
		Q1LogUtils.d("getSortedAccountList size:" + infos.size());
		return infos;
	}

	@Override
	public AccountInfo.Account  getLatestAccount() {
		// When no account has a password, this returns a new empty Account instead of null, so
		// callers must check its fields.
		AccountInfo.Account account = new AccountInfo.Account();
		List<AccountInfo.Account> accounts = getAccountsWithPassword();
		if(accounts!=null && accounts.size() > 0) {

			account = accounts.get(0);
		}
		return account;
	}

	public String getAccountFileName() {
		// Example: prefix "x" and appId "123" give ".x123.q1account". The leading dot hides the
		// entry on most file browsers. getHistoryFile uses this name as a directory.
		String fileName = "."+ SdkManager.getLoginConfig().getAccountFilePrefix() + Q1MetaUtils.appId() + ".q1account";
		Q1LogUtils.d("getAccountFileName:"+fileName);
		return fileName;
	}
	/**
	 * Sdcard文件保存路径，没有写存储权限时返回null
	 * @return
	 * @throws IOException
	 */
	private File getHistoryFile() throws IOException {
		// Without write permission the caller gets null, and both save and load then fail inside
		// their own try blocks.
		if(!Q1Sdk.getInstance().checkPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE})){
			return null;
		}
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File folder = new File(path, getAccountFileName());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The data file is "account" inside the folder named by getAccountFileName.
		File historyFile = new File(folder, "account");
		Q1LogUtils.d(historyFile.exists()+" account historyFile:"+historyFile.getName());
		if (!historyFile.exists()) {
			// A newly created file is empty, so the first load fails in ObjectInputStream and
			// falls back to the store.
			historyFile.createNewFile();
		}
		return historyFile;
	}
	
	@Override
	public AccountInfo loadAccountInfo() {
		ObjectInputStream objectInputStream = null;
		FileInputStream fileInputStream = null;
		try {
			File historyFile = getHistoryFile();
			fileInputStream = new FileInputStream(historyFile);
			// Restricts deserialization to classes accepted by isAccountFileClass. Any other class
			// throws InvalidClassException, which the catch below turns into the store fallback.
			objectInputStream = new ObjectInputStream(fileInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> type = super.resolveClass(desc);
					if (!isAccountFileClass(type)) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in account file");
					}
					return type;
				}
			};
			AccountInfo accountInfo = (AccountInfo) objectInputStream.readObject();
			return accountInfo;
		} catch (Exception ex) {

			// Any failure, including missing permission, a missing, empty or corrupt file, or a
			// rejected class, returns the store's copy instead.
			AccountInfo accountInfo = accountStore.loadAccount();
			Q1LogUtils.d("Did not have queryAccountFromSdcard："  + ex.getMessage());
			return accountInfo;
		} finally {
			ObjectUtils.closeQuietly(objectInputStream);
			ObjectUtils.closeQuietly(fileInputStream);
		}
	}

	private static boolean isAccountFileClass(Class<?> type) {
		Class<?> c = type;
		// Arrays are judged by their innermost component type, and primitives always pass.
		while (c.isArray()) {
			c = c.getComponentType();
		}
		if (c.isPrimitive()) {
			return true;
		}
		String name = c.getName();
		String entityName = AccountInfo.class.getName();
		// Takes AccountInfo's package name including the trailing dot. Classes in that package or
		// below it pass, as do java.lang. and java.util. classes. Example: a String[] unwraps to
		// java.lang.String and passes.
		String entityPackage = entityName.substring(0, entityName.lastIndexOf('.') + 1);
		return name.startsWith(entityPackage) || name.startsWith("java.lang.") || name.startsWith("java.util.");
	}
	@Override
	public List<RetrieveAccountEntity> getRetrieveAccounts() {
		List<RetrieveAccountEntity> finalAccountEntityList = new ArrayList<RetrieveAccountEntity>();

		List<RetrieveAccountEntity> accountEntityList;
		AccountInfo cachedAccountInfo = getCachedAccountInfo();
		// Writing the cache out first means the loadAccountInfo below reads what is cached,
		// provided the file write succeeds.
		if(cachedAccountInfo.getAccountSet().size()>0){
            saveAccountFile(cachedAccountInfo);
        }
		AccountInfo accountInfo =loadAccountInfo();

		if (accountInfo != null &&  accountInfo.getAccountSet().size() > 0) {

			Q1LogUtils.d("accountInfo:" + accountInfo.getAccountSet().size());

			Set<AccountInfo.Account> accountSet = accountInfo.getAccountSet();
			for (AccountInfo.Account account : accountSet) {
				Q1LogUtils.d("xxxxname:"+account.getUsername()+",hasPass:"+!TextUtils.isEmpty(account.getPassword())+",loginType"+account.getLoginType());
				// Accounts with login type 4 are left out of this list.
				if(account.getLoginType()!= 4){
					RetrieveAccountEntity retrieveAccountEntity = new RetrieveAccountEntity();
					retrieveAccountEntity.setUserName(account.getUsername());
					if(account.getUserInfo()!=null) {
						// The userId string is parsed as an int. Accounts without userInfo leave
						// userID unset.
						retrieveAccountEntity.setUserID(Integer.parseInt(account.getUserInfo().getUserId()));
					}
					retrieveAccountEntity.setLastLoginDate(account.getTime());
					retrieveAccountEntity.setLoginType(account.getLoginType());
					retrieveAccountEntity.setPwd(account.getPassword());
					finalAccountEntityList.add(retrieveAccountEntity);
				}
			}
		}
		// Ordered by latest last-login first; the returned list is the same one built above.
		accountEntityList  = sortByLastLogin(finalAccountEntityList);
		
		return accountEntityList;
	}
	@Override
	public List<AccountInfo.Account> getLoginAccounts() {
		List<AccountInfo.Account> infos = new ArrayList<>();
		// Same ordering as getSortedAccountList, but it reads a freshly loaded copy instead of the
		// cache, and passwordless accounts stay in.
		AccountInfo accountInfo =loadAccountInfo();

		Set<AccountInfo.Account> accountSet = accountInfo.getAccountSet();
		if(accountSet == null || accountSet.size() <= 0) {
			return infos;
		}
		infos.addAll(accountSet);

		Collections.sort(infos, new Comparator<AccountInfo.Account>() {
			public int compareByTime(AccountInfo.Account d1, AccountInfo.Account d2) {
				return d2.getTime().compareTo(d1.getTime());
			}

			@Override
			public int compare(AccountInfo.Account d1, AccountInfo.Account d2) {
				return compareByTime(d1, d2);
			}
		});
		return infos;
	}
	@Override
	public AccountInfo.Account getLoginLatestAccount() {
		// With no accounts this returns a new empty Account, not null.
		AccountInfo.Account account = new AccountInfo.Account();
		List<AccountInfo.Account> accounts = getLoginAccounts();
		Q1LogUtils.d("getLoginLatestAccount size:" + accounts.size());
		if(accounts!=null && accounts.size() > 0) {
			account = accounts.get(0);
		}
		return account;
	}

	@Override
	public List<HistoryAccountEntity> getHistoryAccounts() {
		LoginConfig loginConfig = SdkManager.getLoginConfig();
		List<HistoryAccountEntity> historyAccountEntityList = new ArrayList<>();

		// Goes through SdkManager's account manager instead of this instance. Because that list is
		// newest first, de-duplication keeps the most recent entry per userId.
		List<AccountInfo.Account> accountList = removeDuplicateAccounts(SdkManager.getAccountManager().getSortedAccountList());

		// An account is kept only when its type matches an enabled mode. Type 3 also needs the
		// one-key helper to be available. Each type matches at most one branch, so no account is
		// added twice.
		for (int i = 0; i < accountList.size(); i++) {
			int type = accountList.get(i).getLoginType();
			if (type == 4&&loginConfig.isGuestLoginEnabled()) {
				addHistoryEntity(accountList.get(i),historyAccountEntityList);
			}
			if (type == 2&&loginConfig.isAccountLoginEnabled()) {
				addHistoryEntity(accountList.get(i),historyAccountEntityList);
			}
			if (SdkManager.getOneKeyLoginHelper().isAvailable()&&loginConfig.isOneKeyLoginEnabled()&&type == 3) {
				addHistoryEntity(accountList.get(i),historyAccountEntityList);
			}
			if (type == 1&&loginConfig.isPhoneLoginEnabled()) {
				addHistoryEntity(accountList.get(i),historyAccountEntityList);
			}
			if (type == 8&&loginConfig.isQqLoginEnabled()) {
				addHistoryEntity(accountList.get(i),historyAccountEntityList);
			}
			if (type == 7&&loginConfig.isWechatLoginEnabled()) {
				addHistoryEntity(accountList.get(i),historyAccountEntityList);
			}
		}

		return historyAccountEntityList;
	}
}
