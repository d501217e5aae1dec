/*
 * Matches a typed search key against contact lists, and reads the device phone book into name and
 * number maps. Matching is by substring for digits or Chinese text and by pinyin for letters. Each
 * matcher walks its input list in order and returns a new list of the hits. It also writes the
 * match type and highlight start and end onto each contact object, so callers read the highlight
 * range from the returned items. No state is held between calls, but the same contact objects are
 * written again on every search.
 */
package tv.newtv.videocall.function.utils.pinyinUtils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.videocall.base.model.UserDirectory;
import tv.newtv.videocall.function.model.LocalContact;

public class FilterUtils {

    /**
     * Every phone number of the phone book, as maps of "phoneName" and "phoneNumber" (spaces,
     * dashes and a leading +86 taken out). Needs READ_CONTACTS.
     */
    public static List<Map<String, String>> queryAllContacts(Context context) {
        List<Map<String, String>> contacts = new ArrayList<>();
        // The projection fixes the column order: index 0 is the display name and index 1 is the
        // number, which the getString calls below depend on.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // The resolver may return a null cursor, for example when the query cannot run; the caller
        // then gets an empty list rather than an exception.
        if (cursor == null) return contacts;
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) continue;
                Map<String, String> contact = new HashMap<>();
                contact.put("phoneName", cursor.getString(0) == null ? "" : cursor.getString(0));
                // Spaces and dashes are removed before the prefix is stripped, so "+86
                // 138-0000-1111" becomes "+8613800001111" and then "13800001111"; only a +86 at
                // the very start is removed.
                contact.put("phoneNumber", number.replaceAll("[\\s-]", "").replaceFirst("^\\+86", ""));
                contacts.add(contact);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    /**
     * 根据关键字搜索序列号和手机号
     */
    public static ArrayList<LocalContact> findDataByNumber(
            ArrayList<LocalContact> localContactList, String keyStr) {
        ArrayList<LocalContact> localList = new ArrayList<>();
        // keyStr must not be null, because String.contains throws on null. An empty key is
        // contained in every string, so every contact with a non-empty number or serial matches
        // with a 0..0 highlight.
        for (int i = 0; i < localContactList.size(); i++) {
            LocalContact match = localContactList.get(i);
            if (match.getNumberList().size() > 0) {
                // Each matching number overwrites the shown index and highlight, so when several
                // numbers contain the key, the last one in the list is the one displayed.
                for (int j = 0; j < match.getNumberList().size(); j++) {
                    String numStr = match.getNumberList().get(j);
                    if (!TextUtils.isEmpty(numStr) && numStr.contains(keyStr)) {
                        match.setShowNumberIndex(j);
                        match.setMatchType(2);
                        match.setHighlightedStart(numStr.indexOf(keyStr));
                        match.setHighlightedEnd(match.getHighlightedStart() + keyStr.length());
                        // The contains check keeps a contact from being added once per matching
                        // number.
                        if (!localList.contains(match)) {
                            localList.add(match);
                        }
                    }
                }
            }
            // The serial is checked even after a number matched. Type 3 then replaces type 2,
            // while the number highlight stays set beside the separate room range.
            String roomStr = match.getSerialNumber();
            if (!TextUtils.isEmpty(roomStr) && roomStr.contains(keyStr)) {
                if (!localList.contains(match)) {
                    localList.add(match);
                }
                match.setMatchType(3);
                match.setRoomHighlightedStart(roomStr.indexOf(keyStr));
                match.setRoomHighlightedEnd(match.getRoomHighlightedStart() + keyStr.length());
            }
        }
        return localList;
    }

    /**
     * 根据中文匹配姓名或备注，根据数字匹配盒子序列号
     */
    public static ArrayList<UserDirectory.UserContact> findDataByNumberOrCN(
            ArrayList<UserDirectory.UserContact> userContactList, String keyStr) {
        ArrayList<UserDirectory.UserContact> contacts = new ArrayList<>();
        for (int i = 0; i < userContactList.size(); i++) {
            UserDirectory.UserContact match = userContactList.get(i);
            String nickName = match.getNickName();
            // A non-empty remark replaces the nickname as the text that is searched and
            // highlighted.
            if (!TextUtils.isEmpty(match.getLinkUserRemark())) {
                nickName = match.getLinkUserRemark();
            }
            String serialNumber = match.getSerialNumber();
            // A name match takes precedence and the else-if adds each contact at most once. The
            // highlight indices refer to whichever string matched: nickname "Wang Li" with key
            // "Li" gives type 1 and range 5..7.
            if (!TextUtils.isEmpty(nickName) && nickName.contains(keyStr)) {
                match.setMatchType(1);
                match.setHighlightedStart(nickName.indexOf(keyStr));
                match.setHighlightedEnd(match.getHighlightedStart() + keyStr.length());
                contacts.add(match);
            } else if (!TextUtils.isEmpty(serialNumber) && serialNumber.contains(keyStr)) {
                match.setMatchType(2);
                match.setHighlightedStart(serialNumber.indexOf(keyStr));
                match.setHighlightedEnd(match.getHighlightedStart() + keyStr.length());
                contacts.add(match);
            }
        }
        return contacts;
    }

    /**
     * 根据字母匹配姓名
     */
    public static ArrayList<UserDirectory.UserContact> findDataByEN(
            ArrayList<UserDirectory.UserContact> userContactList, String keyStr) {
        ArrayList<UserDirectory.UserContact> contactList = new ArrayList<>();
        // keyStrLen is the length of the converted key, not of keyStr, and later serves as the
        // highlight length.
        String pinyinStr = PinYinUtil.transformPinYin(keyStr);
        int keyStrLen = pinyinStr.length();
        for (int i = 0; i < userContactList.size(); i++) {
            UserDirectory.UserContact uContact = userContactList.get(i);
            // Type 1 is written on every contact scanned, including those that end up unmatched.
            uContact.setMatchType(1);
            //1，合并的拼音
            if (uContact.getMatchPin().contains(pinyinStr)) {
                // Here the range is a character position within getMatchPin(), found by indexOf,
                // so only the first occurrence is highlighted.
                uContact.setHighlightedStart(uContact.getMatchPin().indexOf(pinyinStr));
                uContact.setHighlightedEnd(uContact.getHighlightedStart() + keyStrLen);
                contactList.add(uContact);
                continue;
            }
            boolean isMatch = false;
            //2，逐个字匹配
            for (int j = 0; j < uContact.getNamePinyinList().size(); j++) {
                String itemPinyin = uContact.getNamePinyinList().get(j);
                // The first syllable that begins with the key wins, and the highlight covers that
                // one syllable index: syllables zhang, san with key "sa" give range 1..2.
                if (!TextUtils.isEmpty(itemPinyin) && itemPinyin.startsWith(pinyinStr)) {
                    uContact.setHighlightedStart(j);
                    uContact.setHighlightedEnd(j + 1);
                    contactList.add(uContact);
                    isMatch = true;
                    break;
                }
            }
            if (isMatch) {
                continue;
            }
            //3，逐个字叠加匹配
            if (!TextUtils.isEmpty(uContact.getNamePinYin()) && uContact.getNamePinYin().contains(pinyinStr)) {
                for (int j = 0; j < uContact.getNamePinyinList().size(); j++) {
                    StringBuilder nameItem = new StringBuilder();
                    for (int k = j; k < uContact.getNamePinyinList().size(); k++) {
                        String strItem = uContact.getNamePinyinList().get(k);
                        nameItem.append(strItem);
                    }
                    if (nameItem.toString().startsWith(pinyinStr)) {
                        uContact.setHighlightedStart(j);
                        int nameIndex = 0;
                        for (int t = j; t < uContact.getNamePinyinList().size(); t++) {
                            String strItem = uContact.getNamePinyinList().get(t);
                            nameIndex = nameIndex + strItem.length();
                            // The end is the first syllable where the running length from j
                            // reaches the key length: for "sanf", 3 is less than 4 and then 7 is
                            // at least 4 at t=2, so the end is 3.
                            if (nameIndex >= keyStrLen) {
                                uContact.setHighlightedEnd(t + 1);
                                break;
                            }
                        }
                        contactList.add(uContact);
                        isMatch = true;
                        break;
                    }
                }
            }
            if (isMatch) continue;
            // The stages below run only for names of three or more syllables. They require the
            // built string to equal the key exactly, not just to start with it.
            if (uContact.getNamePinyinList().size() > 2) {
                for (int j = 0; j < uContact.getNamePinyinList().size(); j++) {
                    StringBuilder pinyinItem = new StringBuilder();
                    String nameKey = uContact.getNamePinyinList().get(j);
                    pinyinItem.append(nameKey);
                    // Only j up to size-3 extends the syllable with single characters of
                    // getMatchPin() from position j+1, and the highlight end is k+1.
                    if (j < uContact.getNamePinyinList().size() - 2) {
                        for (int k = j + 1; k < uContact.getMatchPin().length(); k++) {
                            String strItem = String.valueOf(uContact.getMatchPin().charAt(k));
                            pinyinItem.append(strItem);
                            // With syllables zhang, san, feng and getMatchPin() "zsf", j=0 builds
                            // "zhangs" and then "zhangsf", so key "zhangsf" matches with range
                            // 0..3.
                            if (pinyinItem.toString().equals(pinyinStr)) {
                                uContact.setHighlightedStart(j);
                                uContact.setHighlightedEnd(k + 1);
                                contactList.add(uContact);
                                isMatch = true;
                                break;
                            }
                        }
                    }
                    if (isMatch) {
                        break;
                    }
                    //4.逐个字叠加匹配
                    StringBuilder nameItem = new StringBuilder();
                    // This uses all syllables up to and including j, so the highlight starts at 0.
                    for (int k = 0; k <= j; k++) {
                        nameItem.append(uContact.getNamePinyinList().get(k));
                    }
                    if (j < uContact.getNamePinyinList().size() - 2) {
                        for (int k = j + 1; k < uContact.getMatchPin().length(); k++) {
                            String strItem = String.valueOf(uContact.getMatchPin().charAt(k));
                            nameItem.append(strItem);
                            if (nameItem.toString().equals(pinyinStr)) {
                                uContact.setHighlightedStart(0);
                                uContact.setHighlightedEnd(k + 1);
                                contactList.add(uContact);
                                isMatch = true;
                                break;
                            }
                        }
                    }
                    // Once j reaches size-2 the loop stops, so neither of the last two syllables
                    // ever starts a match in these stages.
                    if (isMatch || j >= uContact.getNamePinyinList().size() - 2) {
                        break;
                    }

                    //5.逐个字加两个匹配
                    pinyinItem = new StringBuilder();
                    pinyinItem.append(uContact.getNamePinyinList().get(j));
                    // Whole syllables j to k are joined, then single getMatchPin() characters from
                    // k+1 are added. With the same example, j=0 and k=1 give "zhangsan", then
                    // "zhangsanf", so the key "zhangsanf" gets range 0..3.
                    for (int k = j + 1; k < uContact.getNamePinyinList().size(); k++) {
                        String strItem = uContact.getNamePinyinList().get(k);
                        pinyinItem.append(strItem);
                        StringBuilder pinyinSb = new StringBuilder();
                        pinyinSb.append(pinyinItem.toString());
                        if (j < uContact.getNamePinyinList().size() - 2) {
                            for (int n = k + 1; n < uContact.getMatchPin().length(); n++) {
                                pinyinSb.append(uContact.getMatchPin().charAt(n));
                                if (pinyinSb.toString().equals(pinyinStr)) {
                                    uContact.setHighlightedStart(j);
                                    uContact.setHighlightedEnd(n + 1);
                                    contactList.add(uContact);
                                    isMatch = true;
                                    break;
                                }
                            }
                        }
                        if (isMatch) {
                            break;
                        }
                    }
                    if (isMatch) {
                        break;
                    }

                }
            }
        }
        return contactList;
    }
}
