/*
 * Single-method interface through which an implementer supplies a list of Contact objects when
 * asked.
 */
package tv.newtv.call.callback;

import java.util.List;

import tv.newtv.videocall.base.userdb.Contact;

public interface ContactCallBack {

    List<Contact> getContacts();

}
