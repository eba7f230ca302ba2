/*
 * Fills one card layout with what a scan found. Each update first resets the card, then sets the
 * title, the content and up to three buttons whose clicks go to the ActionListener. Offline
 * results are shown at once. Online ones post the code to the lookup service through one static
 * client and draw the answer when it comes back, whether the request succeeds or fails. A
 * generation counter ties each request to the card it was made for, so a reset or a newer update
 * voids older answers. setCodeType and setActionListener must be set before buttons are clicked or
 * answers arrive.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.mirelia.camera.Util;
import com.mirelia.camera.http.BaseAsyncHttpCallBack;
import com.mirelia.camera.network.NetworkUtil;
import com.peldevo.mirelia.R;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card that shows a scanned code. Offline cards: 0 text, 1 vCard, 2 web link, 3 a link of an
 * app (laiwang or alipay), 4 barcode, 5 the raw result for an app that asked for a scan. The online
 * card sends the code to the lookup service and shows its answer. The buttons call the
 * ActionListener.
 */
public class ScanCard extends LinearLayout {

    private static final String TAG = "ScanCard";
    /**
     * One client is shared by every card, so requests from all cards go through it.
     */
    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    public interface ActionListener {
        void openBrowser(String url);

        void shareContent();

        void openBarcodeInBrowser();

        void addContact();

        void callContact(String number);

        void emailContact(String email);

        /** appName: "laiwang" or "alipay". */
        void jumpAppOffline(String appName);

        void cancel();

        void setResultAndFinish();

        void copyText(String text);

        /** apkName "browser" opens htmlLink in the browser. */
        void clickInOnlineView(String apkName, String apkLink, String htmlLink);

        void jumpAppOnline(String apkName, String apkLink);
    }

    private ActionListener mListener;
    private int mCodeType;
    /** Counts the cards shown, so a late lookup answer for an earlier code is dropped. */
    private int mGeneration;
    private TextView mHeader;
    private TextView mTitle;
    private TextView mContent;
    private Button[] mButtons;

    public ScanCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = (TextView) findViewById(R.id.type);
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
        // Indexes 0 to 2 in setButton map to button1 to button3, in this order.
        mButtons = new Button[] { (Button) findViewById(R.id.button1),
                (Button) findViewById(R.id.button2), (Button) findViewById(R.id.button3) };
    }

    public void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    /** 0 = QR code, 1 = another (bar) code. */
    public void setCodeType(int codeType) {
        // Needs onFinishInflate to have run first. mCodeType is read later when an online answer
        // is drawn, so it should be set before that answer arrives.
        mCodeType = codeType;
        mHeader.setText(codeType == 0 ? R.string.scan_card_header_qrcode : R.string.scan_card_header_barcode);
    }

    /**
     * Disables the first button after copying so the action can't be repeated; resetScanCard
     * enables it again.
     */
    public void setTextCopied() {
        mButtons[0].setText(R.string.scan_card_button_copied);
        mButtons[0].setEnabled(false);
    }

    public void setVCardAdded() {
        mButtons[0].setText(R.string.scan_card_button_added);
        mButtons[0].setEnabled(false);
    }

    public void resetScanCard() {
        // Raising the generation voids any lookup still in flight; see show in updateOnlineCard.
        mGeneration++;
        mTitle.setText(null);
        mContent.setText(null);
        // Every button is hidden, re-enabled and unhooked, so each update shows only the buttons
        // it sets itself. The header is not cleared.
        for (Button button : mButtons) {
            button.setVisibility(View.GONE);
            button.setEnabled(true);
            button.setOnClickListener(null);
        }
    }

    public void updateOfflineCard(int contentType, final String content) {
        resetScanCard();
        // The raw text is shown first. The vCard case replaces it with its own lines, and an
        // unknown type leaves only this text, with no title and no buttons.
        mContent.setText(content);
        switch (contentType) {
            case 0:
                mTitle.setText(R.string.scan_card_title_text);
                showCopy(content);
                break;
            case 1:
                showVCard(content);
                break;
            case 2:
                mTitle.setText(R.string.scan_card_title_url);
                setButton(0, R.string.scan_card_button_open, new Runnable() {
                    public void run() {
                        mListener.openBrowser(content);
                    }
                });
                break;
            case 3:
                // Only this prefix picks laiwang; any other content of type 3 is treated as
                // alipay.
                final boolean laiwang = content.startsWith("http://laiwang.com");
                mTitle.setText(laiwang ? R.string.scan_card_jump_laiwang : R.string.scan_card_jump_alipay);
                setButton(0, R.string.scan_card_button_jump, new Runnable() {
                    public void run() {
                        mListener.jumpAppOffline(laiwang ? "laiwang" : "alipay");
                    }
                });
                break;
            case 4:
                mTitle.setText(R.string.scan_card_code_info);
                showCopy(content);
                break;
            case 5:
                mTitle.setText(R.string.scan_card_title_content);
                // For a scan that another app asked for: confirm hands the result back, and cancel
                // drops it.
                setButton(0, R.string.sure, new Runnable() {
                    public void run() {
                        mListener.setResultAndFinish();
                    }
                });
                setButton(1, R.string.scan_card_button_cancel, new Runnable() {
                    public void run() {
                        mListener.cancel();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Sends postData to the lookup service and shows its answer (title, and where the code
     * leads: apkName, apkLink, htmlLink) once it arrives; then the card fades in.
     */
    public void updateOnlineCard(final String code, String postData) {
        resetScanCard();
        // The generation after the reset is captured so the callbacks can tell whether this card
        // is still the current one.
        final int generation = mGeneration;
        // postData is sent as it is, so it must already be form-encoded; only the code is kept for
        // display.
        StringEntity body = new StringEntity(postData, "UTF-8");
        sClient.post(getContext(), NetworkUtil.getLookupUrl(), body,
                "application/x-www-form-urlencoded; charset=UTF-8", new BaseAsyncHttpCallBack() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The base callback's onSuccess runs before result, which is inherited
                        // from it, is parsed.
                        super.onSuccess(statusCode, headers, responseBody);
                        JSONObject answer = null;
                        try {
                            answer = new JSONObject(result);
                        } catch (JSONException e) {
                            Log.w(TAG, "bad lookup answer", e);
                        }
                        // A body that is not JSON yields null, and so the same error card as a
                        // failed request.
                        show(answer);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.w(TAG, "lookup failed", error);
                        show(null);
                    }

                    private void show(JSONObject answer) {
                        // Example: code A is looked up with generation 5. Before its answer comes,
                        // code B resets the card to 6, so A's answer is dropped and never
                        // overwrites B.
                        if (generation == mGeneration) {
                            showOnlineAnswer(code, answer);
                        }
                    }
                });
    }

    /**
     * Draws the lookup outcome. A null answer gives an error title with a copy button; a real
     * answer gives its title (or the unknown text) and buttons chosen by code type.
     */
    private void showOnlineAnswer(final String result, JSONObject answer) {
        mContent.setText(result);
        if (answer == null) {
            mTitle.setText(R.string.scan_card_error);
            showCopy(result);
        } else {
            String title = answer.optString("title", null);
            mTitle.setText(title != null ? title : getContext().getString(R.string.scan_card_content_unknown));
            // For bar codes the answer only supplies the title; the buttons open the code in the
            // browser and share it.
            if (mCodeType == 1) {
                setButton(0, R.string.scan_card_button_open, new Runnable() {
                    public void run() {
                        mListener.openBarcodeInBrowser();
                    }
                });
                setButton(1, R.string.scan_card_button_share, new Runnable() {
                    public void run() {
                        mListener.shareContent();
                    }
                });
            } else {
                // optString with a null fallback returns null for a missing key, so any of these
                // three may reach the listener as null.
                final String apkName = answer.optString("apkName", null);
                final String apkLink = answer.optString("apkLink", null);
                final String htmlLink = answer.optString("htmlLink", null);
                setButton(0, R.string.scan_card_button_open, new Runnable() {
                    public void run() {
                        mListener.clickInOnlineView(apkName, apkLink, htmlLink);
                    }
                });
                // The jump button needs both a name and a link, and never appears for "browser",
                // which the open button already covers.
                if (apkName != null && apkLink != null && !apkName.equals("browser")) {
                    setButton(1, R.string.scan_card_button_jump, new Runnable() {
                        public void run() {
                            mListener.jumpAppOnline(apkName, apkLink);
                        }
                    });
                }
            }
        }
        // Runs for every outcome, the error card included.
        Util.fadeIn(this);
    }

    private void showCopy(final String content) {
        setButton(0, R.string.scan_card_button_copy, new Runnable() {
            public void run() {
                mListener.copyText(content);
            }
        });
    }

    /** Shows the vCard's name, telephone and email; add contact, and call / email when given. */
    private void showVCard(String vcard) {
        // The formatted name FN wins; the structured N is the fallback, and after that a fixed
        // title.
        String name = vCardField(vcard, "FN");
        if (name == null) {
            name = vCardField(vcard, "N");
        }
        if (name != null) {
            mTitle.setText(name);
        } else {
            mTitle.setText(R.string.scan_card_title_name);
        }
        final String tel = vCardField(vcard, "TEL");
        final String email = vCardField(vcard, "EMAIL");
        // Example: with TEL 123 and no EMAIL, the content is one line: the telephone label, a
        // colon and 123.
        StringBuilder text = new StringBuilder();
        appendLine(text, R.string.scan_card_title_vcard_telephoe, tel);
        appendLine(text, R.string.scan_card_title_vcard_email, email);
        mContent.setText(text);
        // Add contact always shows; the call and email buttons show only for fields that were
        // found.
        setButton(0, R.string.scan_card_button_add_contact, new Runnable() {
            public void run() {
                mListener.addContact();
            }
        });
        if (tel != null) {
            setButton(1, R.string.scan_card_title_vcard_telephoe, new Runnable() {
                public void run() {
                    mListener.callContact(tel);
                }
            });
        }
        if (email != null) {
            setButton(2, R.string.scan_card_title_vcard_email, new Runnable() {
                public void run() {
                    mListener.emailContact(email);
                }
            });
        }
    }

    private void appendLine(StringBuilder text, int label, String value) {
        // A missing value adds nothing, and a newline goes only between lines, never before the
        // first.
        if (value != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(getContext().getString(label)).append(": ").append(value);
        }
    }

    /** The value of the first line "FIELD:" or "FIELD;params:", with N's parts joined. */
    private static String vCardField(String vcard, String field) {
        // Both LF and CRLF line ends are split.
        for (String line : vcard.split("\r?\n")) {
            int colon = line.indexOf(':');
            // Lines with no colon, or that start with one, are skipped.
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon);
            // Parameters after the first semicolon are cut off, so TEL;TYPE=CELL:123 matches TEL
            // and gives 123. Only the first colon splits, so values keep their own colons.
            int semicolon = name.indexOf(';');
            if (semicolon >= 0) {
                name = name.substring(0, semicolon);
            }
            if (name.equalsIgnoreCase(field)) {
                String value = line.substring(colon + 1).trim();
                // N separates its parts with semicolons: N:Doe;John;;; becomes Doe John after the
                // replace and trim.
                if (field.equals("N")) {
                    value = value.replace(";", " ").trim();
                }
                // The first matching line decides: an empty value there gives null even if a later
                // line for the same field has text.
                return value.length() > 0 ? value : null;
            }
        }
        return null;
    }

    /**
     * Index is 0 to 2. The button is shown and any earlier click listener is replaced, so calling
     * twice for one index keeps only the last action.
     */
    private void setButton(int index, int textRes, final Runnable action) {
        Button button = mButtons[index];
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }
}
