/*
 * Copies a feed item's post fields and its source into a new EventLog.DocData, ready to attach to
 * a tracking event.
 */
package com.daltedex.veeu.tracker;

import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.google.gson.Gson;

public class DocDataFactory {

    public static EventLog.DocData buildDocData(VeeuPicTextItem i) {
        EventLog.DocData docData = new EventLog.DocData();
        // rec_reason is stored as Gson JSON text, so a structured value becomes a single string
        // field.
        docData.rec_reason = new Gson().toJson(i.getPostBean().getRec_reason());
        docData.editor_score = i.getPostBean().getEditor_score();
        docData.doc_id = i.getPostBean().getDoc_id();
        docData.content_type = i.getPostBean().getContent_type();
        docData.page_type = i.getFrom();
        return docData;
    }
}
