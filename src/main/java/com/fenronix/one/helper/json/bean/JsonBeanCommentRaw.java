/*
 * Adds a PostID, kept as a String, and a list of JsonBeanComment replies to the base result. The
 * list is stored as given, with no copy.
 */
package com.fenronix.one.helper.json.bean;

import java.util.List;

public class JsonBeanCommentRaw extends JsonBeanBase{

	String PostID;
	
	List<JsonBeanComment> replylist;

	public String getPostID() {
		return PostID;
	}

	public List<JsonBeanComment> getReplylist() {
		return replylist;
	}

	public void setPostID(String postID) {
		PostID = postID;
	}

	public void setReplylist(List<JsonBeanComment> replylist) {
		this.replylist = replylist;
	}
	
	
	
}
