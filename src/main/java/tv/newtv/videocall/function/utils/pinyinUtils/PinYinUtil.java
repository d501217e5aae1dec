/*
 * Builds pinyin search and sort data for contacts and supplies sample contacts and call logs. For
 * each contact, the display name is the remark when it is non-empty and the nickname otherwise.
 * setPinyinList turns that name into uppercase pinyin, per-character initials and a one-character
 * index bucket: a letter A–Z, or "#". getSortList runs setPinyinList on each contact that has a
 * display name and orders the result by bucket with SortByPinyin, which places "#" last.
 * transformPinYin does the same uppercase conversion for any string, and the three mock-data
 * methods build fixed lists of contacts and call logs.
 */
package tv.newtv.videocall.function.utils.pinyinUtils;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView;
import tv.newtv.videocall.base.model.UserDirectory.UserContact;
import tv.newtv.videocall.base.userdb.Contact;
import tv.newtv.videocall.base.userdb.UserCallLog;

public class PinYinUtil {

    /**
     * The 26 uppercase letters that count as a real index bucket; setPinyinList tests the first
     * pinyin character against this string, and every other first character falls into "#".
     */
    private static String indexStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * fill in the pinyin fields (full pinyin, initials, per-char list, first letter) of a contact
     * @param userContact  userContact object
     */
    private static void setPinyinList(UserContact userContact) {
        // Holds the display name, using the same choice as getSortList so both methods read the
        // same text for a contact.
        String tempWords;
        StringBuilder nameList = new StringBuilder();
        StringBuilder headWordsPinyin = new StringBuilder();
        // A non-empty remark takes priority; only an empty or null remark falls back to the
        // nickname.
        if (TextUtils.isEmpty(userContact.getLinkUserRemark())) {
            tempWords =  userContact.getNickName();
        } else {
            tempWords =  userContact.getLinkUserRemark();
        }
        // With no usable name the method returns before touching the contact, so namePinYin,
        // matchPin, pinyinFirst and the per-character list keep whatever they held before.
        if (TextUtils.isEmpty(tempWords)) {
            return;
        }
        // One pass per character of the name. For a three-character name, three entries are added
        // to the per-character list; namePinYin is the three pinyin strings joined, and matchPin
        // is their three first letters.
        for (int i = 0; i < tempWords.length(); i++) {
            StringBuilder tempName = new StringBuilder();
            // ch is always a one-character string, so the inner loop below runs exactly once per
            // outer step.
            String ch = tempWords.charAt(i)+"";
            for(int j = 0 ; j <ch.length() ; j++){
                // Uppercased here, so every derived field (full pinyin, initials, bucket letter)
                // is in uppercase and a lowercase latin first letter still matches indexStr.
                String charPinyin = Pinyin.toPinyin(ch.charAt(j)).toUpperCase();
                tempName.append(charPinyin);
                // Takes the first character of each character's pinyin to build the initials
                // string, so this expects each conversion to be non-empty.
                headWordsPinyin.append(charPinyin.charAt(0));
                nameList.append(charPinyin);
            }
            // Appends to the contact's existing list without clearing it, so running this twice on
            // the same contact leaves two sets of per-character entries.
            userContact.getNamePinyinList().add(tempName.toString());
        }
        userContact.setNamePinYin(nameList.toString());
        userContact.setMatchPin(headWordsPinyin.toString());
        // The bucket comes from the first character of the full pinyin. For example, "A里巴巴" gives
        // "A", and a name whose first character converts to a B-syllable gives "B". "123的数据"
        // starts with '1', and "=里巴巴" starts with '=', so neither is found in indexStr.
        String first = userContact.getNamePinYin().charAt(0) + "";
        // first is a single character, so contains() acts as a membership test against A–Z.
        if(indexStr.contains(first)){
            userContact.setPinyinFirst(first);
        }else{
            // Digits, symbols and anything else outside A–Z share the "#" bucket, which
            // SortByPinyin places after all letters.
            userContact.setPinyinFirst("#");
        }

    }

    /**
     * get the UserContact list order by first pin word
     *
     * @param userContactList list
     * @return order by char pin list
     */
    public static ArrayList<UserContact> getSortList(ArrayList<UserContact> userContactList){
        // A null input returns null rather than an empty list, so callers must check for null
        // before iterating.
        if (null == userContactList) return null;
        // The result is a new list. Contacts without a display name are left out of it, while the
        // kept contacts are the same objects, now changed in place.
        ArrayList<UserContact> tempList = new ArrayList<>();
        for(UserContact item : userContactList){
            String tempNickName ;
            // Same name rule as setPinyinList: the remark when non-empty, else the nickname.
            if (TextUtils.isEmpty(item.getLinkUserRemark())) {
                tempNickName =  item.getNickName();
            } else {
                tempNickName =  item.getLinkUserRemark();
            }
            // A contact with neither remark nor nickname is skipped. It never reaches the sorted
            // list and its pinyin fields are not set.
            if (TextUtils.isEmpty(tempNickName)) {
                continue;
            }

            // The untrimmed first character, so a name made only of spaces is kept too.
            String pinchar = Pinyin.toPinyin(tempNickName.charAt(0));
            // Only a first value: setPinyinList on the next line reaches the same non-empty name
            // and overwrites pinyinFirst with the uppercase A–Z or "#" bucket.
            item.setPinyinFirst(pinchar);
            // Fills the full pinyin, initials, per-character list and final bucket before the
            // contact is added, so the comparator never sees a null pinyinFirst.
            setPinyinList(item);
            tempList.add(item);
        }

        // Collections.sort is stable, so contacts in the same bucket keep their input order. For
        // example, inputs bucketed B, #, A, B come out A, B, B, #, with the two B contacts in
        // their original order.
        Collections.sort(tempList,new SortByPinyin());
        return tempList;
    }

    /**
     * transform chars to pin
     * @param words char words
     * @return pin pin words
     */
    public static String transformPinYin(String words){
        // Builds the uppercase pinyin of the whole string with no separators between characters;
        // the result is the same text setPinyinList stores as namePinYin.
        StringBuffer strBuf = new StringBuffer();
        // A null argument throws on length(), and an empty string returns an empty string.
        for(int i = 0 ; i<words.length() ; i++){
            strBuf.append(Pinyin.toPinyin(words.charAt(i)).toUpperCase());
        }
        return strBuf.toString();
    }

    /**
     * test data
     */
    public static ArrayList<UserCallLog> getCallLogMockData1(){
        // Returns a two-entry call-log list whose contacts share the same nickname but have
        // different ids and numbers.
        ArrayList<UserCallLog> data = new ArrayList<>();
        // Each UserContact here and in the other mock methods uses one argument pattern: an id, a
        // name, a number, two nulls, an image address, a fixed remark string and a random colour
        // from CircleTextView.
        UserContact userContact = new UserContact(
                "1",
                "123的数据",
                "10000000009",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        UserContact userContact2 = new UserContact(
                "2",
                "123的数据",
                "10000000008",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        // Each call log wraps one contact, in the order they were created.
        UserCallLog userCallLog = new UserCallLog(userContact);
        UserCallLog userCallLog2 = new UserCallLog(userContact2);

        data.add(userCallLog);
        data.add(userCallLog2);

        return  data;
    }



    /**
     * test data
     */
    public static ArrayList<UserCallLog> getCallLogMockData(){
        // Builds sixteen call logs. The first ten wrap contacts inline, the last six wrap call
        // logs created next to their contacts, and some entries then get timestamps or a
        // failed-connection flag.
        ArrayList<UserCallLog> data = new ArrayList<>();
        // The names mix Chinese characters with names that start with a latin letter, a digit or a
        // symbol, so they exercise both the letter buckets and the "#" bucket.
        UserContact userContact = new UserContact(
                "1",
                "比比皆是",
                "10000000009",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        UserContact userContact2 = new UserContact(
                "2",
                "A里巴巴",
                "10000000008",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        UserContact userContact3 = new UserContact(
                "3",
                "=里巴巴",
                "10000000007",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        // Unlike the other contacts here, this one's id is a symbol rather than a number string.
        UserContact userContact4 = new UserContact(
                "$",
                "%里巴巴",
                "10000000006",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        UserContact userContact5 = new UserContact(
                "5",
                "^里巴巴",
                "10000000005",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        UserContact userContact6 = new UserContact(
                "6",
                "+里巴巴",
                "10000000004",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());


        UserContact userContact7 = new UserContact(
                "7",
                "123木头人",
                "10000000003",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());



        UserContact userContact8 = new UserContact(
                "8",
                "#13木头人",
                "10000000004",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        UserContact userContact9 = new UserContact(
                "9",
                "啊啊啊",
                "10000000003",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());


        UserContact userContact10 = new UserContact(
                "10",
                "避避",
                "10000000004",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        UserContact userContact11 = new UserContact(
                "11",
                "暗示",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        // The call logs for contacts 11 to 16 are created here but added only after the first ten,
        // at indices 10 to 15.
        UserCallLog userCallLog = new UserCallLog(userContact11);


        UserContact userContact12 = new UserContact(
                "12",
                "德德",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        UserCallLog userCallLog1 = new UserCallLog(userContact12);

        UserContact userContact13 = new UserContact(
                "13",
                "德卡",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        UserCallLog userCallLog2 = new UserCallLog(userContact13);


        UserContact userContact14 = new UserContact(
                "14",
                "灿灿",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        UserCallLog userCallLog3 = new UserCallLog(userContact14);


        UserContact userContact15 = new UserContact(
                "15",
                "参加",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        UserCallLog userCallLog4 = new UserCallLog(userContact15);

        UserContact userContact16 = new UserContact(
                "16",
                "飞飞",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        UserCallLog userCallLog5 = new UserCallLog(userContact16);


        // Index i of the list holds the call log for contact i + 1. The index-based setters below
        // depend on this order.
        data.add(new UserCallLog(userContact));
        data.add(new UserCallLog(userContact2));
        data.add(new UserCallLog(userContact3));
        data.add(new UserCallLog(userContact4));
        data.add(new UserCallLog(userContact5));
        data.add(new UserCallLog(userContact6));
        data.add(new UserCallLog(userContact7));
        data.add(new UserCallLog(userContact8));
        data.add(new UserCallLog(userContact9));
        data.add(new UserCallLog(userContact10));
        data.add(userCallLog);
        data.add(userCallLog1);
        data.add(userCallLog2);
        data.add(userCallLog3);
        data.add(userCallLog4);
        data.add(userCallLog5);

        // Only indices 0 to 9 get timestamps; indices 10 to 15 keep whatever UserCallLog sets by
        // default. Indices 0 and 9 share one value, and so do indices 1 and 8.
        data.get(9).setTimeStamp(1585822191000l);
        data.get(8).setTimeStamp(1585735791000l);
        // Indices 6 and 7, the logs for contacts 7 and 8, are marked as not connected; no other
        // entry is changed here.
        data.get(7).setConnectSuc(false);
        data.get(6).setConnectSuc(false);
        data.get(7).setTimeStamp(1583549871000l);
        data.get(6).setTimeStamp(1583377071000l);
        data.get(5).setTimeStamp(1583290671000l);
        data.get(4).setTimeStamp(1583117871000l);
        data.get(3).setTimeStamp(1583031471000l);
        data.get(2).setTimeStamp(1585649391000l);
        data.get(1).setTimeStamp(1585735791000l);
        data.get(0).setTimeStamp(1585822191000l);

        return  data;
    }


    /**
     * test data
     */
    public static ArrayList<Contact> getMockData(){
        // Builds thirty-two Contact entries, each wrapping a UserContact, in the same order as
        // their ids 1 to 32.
        ArrayList<Contact> data = new ArrayList<>();
        // Many names here start on different pinyin initials, and a few start with a latin letter,
        // a digit or a symbol. Run through getSortList, they spread across many letter buckets and
        // the "#" bucket.
        UserContact userContact = new UserContact(
                "1",
                "比比皆是",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        // Contact is built from a UserContact, matching how UserCallLog wraps one in the call-log
        // mock methods.
        Contact contact = new Contact(userContact);



        UserContact userContact2 = new UserContact(
                "2",
                "A里巴巴",
                "1515151515",
                null,null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact2 = new Contact(userContact2);

        UserContact userContact3 = new UserContact(
                "3",
                "=里巴巴",
                "1515151515",
                null,null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact3 = new Contact(userContact3);



        UserContact userContact4 = new UserContact(
                "4",
                "%里巴巴",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        Contact contact4 = new Contact(userContact4);




        UserContact userContact5 = new UserContact(
                "5",
                "^里巴巴",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());

        Contact contact5 = new Contact(userContact5);




        UserContact userContact6 = new UserContact(
                "6",
                "+里巴巴",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact6 = new Contact(userContact6);


        UserContact userContact7 = new UserContact(
                "7",
                "123木头人",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact7 = new Contact(userContact7);


        UserContact userContact8 = new UserContact(
                "8",
                "#13木头人",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact8 = new Contact(userContact8);

        UserContact userContact9 = new UserContact(
                "9",
                "啊啊啊",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact9 = new Contact(userContact9);

        UserContact userContact10 = new UserContact(
                "10",
                "避避",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact10 = new Contact(userContact10);


        UserContact userContact11 = new UserContact(
                "11",
                "暗示",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact11 = new Contact(userContact11);


        UserContact userContact12 = new UserContact(
                "12",
                "德德",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact12 = new Contact(userContact12);

        UserContact userContact13 = new UserContact(
                "13",
                "德卡",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact13 = new Contact(userContact13);

        UserContact userContact14 = new UserContact(
                "14",
                "灿灿",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact14 = new Contact(userContact14);

        UserContact userContact15 = new UserContact(
                "15",
                "参加",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact15 = new Contact(userContact15);

        UserContact userContact16 = new UserContact(
                "16",
                "飞飞",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact16 = new Contact(userContact16);

        UserContact userContact17 = new UserContact(
                "17",
                "肥啊",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact17 = new Contact(userContact17);



        UserContact userContact18 = new UserContact(
                "18",
                "诶诶",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact18 = new Contact(userContact18);


        UserContact userContact19 = new UserContact(
                "19",
                "耳机",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact19 = new Contact(userContact19);


        UserContact userContact20 = new UserContact(
                "20",
                "黑米",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact20 = new Contact(userContact20);


        // The first twenty contacts are added together; contacts 21 to 32 are created and added in
        // later batches of five, five and two.
        data.add(contact);
        data.add(contact2);
        data.add(contact3);
        data.add(contact4);
        data.add(contact5);
        data.add(contact6);
        data.add(contact7);
        data.add(contact8);
        data.add(contact9);
        data.add(contact10);
        data.add(contact11);
        data.add(contact12);
        data.add(contact13);
        data.add(contact14);
        data.add(contact15);
        data.add(contact16);
        data.add(contact17);
        data.add(contact18);
        data.add(contact19);
        data.add(contact20);

        UserContact userContact21 = new UserContact(
                "21",
                "横的",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact21 = new Contact(userContact21);


        UserContact userContact22 = new UserContact(
                "22",
                "张杂",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact22 = new Contact(userContact22);


        UserContact userContact23 = new UserContact(
                "23",
                "咋咋",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact23 = new Contact(userContact23);


        UserContact userContact24 = new UserContact(
                "24",
                "哟哟",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact24 = new Contact(userContact24);

        UserContact userContact25 = new UserContact(
                "25",
                "议案",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact25 = new Contact(userContact25);

        // Contacts 21 to 25 follow the first twenty, so their list indices are 20 to 24.
        data.add(contact21);
        data.add(contact22);
        data.add(contact23);
        data.add(contact24);
        data.add(contact25);

        UserContact userContact26 = new UserContact(
                "26",
                "偶偶",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact26 = new Contact(userContact26);


        UserContact userContact27 = new UserContact(
                "27",
                "欧文",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact27 = new Contact(userContact27);

        UserContact userContact28 = new UserContact(
                "28",
                "配诶",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact28 = new Contact(userContact28);

        UserContact userContact29 = new UserContact(
                "29",
                "陪你",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact29 = new Contact(userContact29);

        UserContact userContact30 = new UserContact(
                "30",
                "滕特",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact30 = new Contact(userContact30);

        // Contacts 26 to 30, at list indices 25 to 29.
        data.add(contact26);
        data.add(contact27);
        data.add(contact28);
        data.add(contact29);
        data.add(contact30);

        UserContact userContact31 = new UserContact(
                "31",
                "痛的",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact31 = new Contact(userContact31);

        UserContact userContact32 = new UserContact(
                "32",
                "逛逛",
                "1515151515",
                null, null,
                "https://www.wanandroid.com//blogimgs//90c6cc12-742e-4c9f-b318-b912f163b8d0.png",
                "备注",
                CircleTextView.getRandColor());
        Contact contact32 = new Contact(userContact32);

        // The final two contacts bring the list to thirty-two entries.
        data.add(contact31);
        data.add(contact32);


        return  data;
    }



    /**
     * Raw-type comparator used by getSortList. It orders contacts only by their one-character
     * pinyinFirst bucket and never looks at the rest of the name.
     */
    static class SortByPinyin implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Casts without checks, so any element that is not a UserContact throws
            // ClassCastException, and a null pinyinFirst on the first contact throws on equals.
            UserContact user1 = (UserContact) o1;
            UserContact user2 = (UserContact) o2;
            // entries under "#" sort after all letters
            if(user1.getPinyinFirst().equals("#")){
                // Two "#" contacts compare equal, and the stable sort then keeps their input
                // order; "#" against a letter returns 1, which moves it after the letter.
                return user2.getPinyinFirst().equals("#") ? 0 : 1;
            }
            if(user2.getPinyinFirst().equals("#")){
                return -1;
            }
            // Both buckets are single uppercase letters here, so compareTo gives plain
            // alphabetical order. For example, "A" against "B" returns -1, and "B" against "B"
            // returns 0.
            return user1.getPinyinFirst().compareTo(user2.getPinyinFirst());
        }
    }


}
