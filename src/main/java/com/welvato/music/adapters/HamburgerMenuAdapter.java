/*
 * Supplies the four rows of the side menu from two parallel arrays and turns a tap on a row into
 * its action. Rows 0, 1 and 3 check connectivity, show the shared loading dialog, fetch JSON
 * through CallWebApi and, in the callback, parse the first record and either open showPopup or
 * show a toast before cancelling the loading dialog. Row 2 opens ContactUsActivity directly. The
 * context must be an Activity, since the connectivity check, the popup's window lookup and the
 * popup itself all cast it to one.
 */
package com.welvato.music.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvato.music.ContactUsActivity;
import com.welvato.music.R;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.AboutUs;
import com.welvato.music.pojo.Credits;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

public class HamburgerMenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the last popup built by showPopup; its close button cancels whatever dialog this field
     * holds when tapped.
     */
    Dialog dialog;

    /**
     * Titles of the menu items.
     */
    private String[] ITEM_TITLES = {"FAQ", "About Us", "Contact Us", "Credits"};
    /**
     * Icon for the title at the same index. getView reads both arrays by position, so this array
     * must stay at least as long as ITEM_TITLES, which alone sets getCount.
     */
    private int[] ITEM_ICONS = {
            R.drawable.ic_menu_help,
            R.drawable.ic_menu_about_us,
            R.drawable.ic_menu_contact_us,
            R.drawable.ic_menu_credits
    };

    @Override
    public int getCount() {
        return ITEM_TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the title string itself, not a model object.
        return ITEM_TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Constructor.
     *
     * @param context - context.
     */
    public HamburgerMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own click listener bound to its position.
        View view = inflater.inflate(R.layout.adapter_hamburger_menu, null);
        TextView titleTextView = view.findViewById(R.id.textViewTitle);
        titleTextView.setText("" + ITEM_TITLES[position]);

        ImageView imageView = view.findViewById(R.id.imageViewIconDrawerItems);
        imageView.setImageResource(ITEM_ICONS[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Positions follow the array order: 0 FAQ, 1 About Us, 2 Contact Us, 3 Credits.
                // Any other position does nothing.
                switch (position) {

                    case 1:

                        // The cast requires the adapter to be built with an Activity context.
                        if (GeneralHelper.isOnlineWithoutPopup((Activity) context) == true) {

                            CallWebApi serviceInBackground = new CallWebApi(context, new GetJSONListener() {
                                @Override
                                public void onRemoteCallComplete(String jsonFromWSCall) {
                                    ArrayList<AboutUs> aboutUsList = DataParser.getAboutUsData(context, jsonFromWSCall);
                                    // Only the first parsed record is used; an empty detail or the
                                    // literal string "null" counts as no data and gives the toast
                                    // instead of a popup.
                                    if (!aboutUsList.get(0).getDetail().equals("") && !aboutUsList.get(0).getDetail().equals("null")) {
                                        showPopup(aboutUsList.get(0).getTitle(), aboutUsList.get(0).getDetail());
                                    } else {
                                        GeneralHelper.showToast(context, "Sorry, we are unable to fetch data right now.");
                                    }
                                    // Runs on both branches, so the loading dialog opened before
                                    // execute is closed once the response is handled.
                                    GeneralHelper.cancelLoadingDialog();
                                }
                            });

                            // The loading dialog is shown before the request starts and is closed
                            // only inside the callback.
                            GeneralHelper.showLoadingDialog(context);
                            serviceInBackground.execute(context.getString(R.string.API_GET_ABOUT_US));
                        } else {
                            GeneralHelper.showToast(context, "Please check internet connection.");
                        }

                        break;

                    case 2:

                        // Contact Us needs no network check; it just opens its own screen.
                        Intent intent = new Intent(context, ContactUsActivity.class);
                        context.startActivity(intent);

                        break;

                    case 0:

                        if (GeneralHelper.isOnlineWithoutPopup((Activity) context) == true) {

                            CallWebApi serviceInBackground = new CallWebApi(context, new GetJSONListener() {
                                @Override
                                public void onRemoteCallComplete(String jsonFromWSCall) {
                                    // The FAQ response goes through the same About Us parser and
                                    // the same first-record check as case 1; only the endpoint
                                    // differs.
                                    ArrayList<AboutUs> aboutUsList = DataParser.getAboutUsData(context, jsonFromWSCall);
                                    if (!aboutUsList.get(0).getDetail().equals("") && !aboutUsList.get(0).getDetail().equals("null")) {
                                        showPopup(aboutUsList.get(0).getTitle(), aboutUsList.get(0).getDetail());
                                    } else {
                                        GeneralHelper.showToast(context, "Sorry, we are unable to fetch data right now.");
                                    }
                                    GeneralHelper.cancelLoadingDialog();
                                }
                            });

                            GeneralHelper.showLoadingDialog(context);
                            serviceInBackground.execute(context.getString(R.string.API_GET_FAQ));
                        } else {
                            GeneralHelper.showToast(context, "Please check internet connection.");
                        }

                        break;

                    case 3:
                        if (GeneralHelper.isOnlineWithoutPopup((Activity) context) == true) {

                            CallWebApi serviceInBackground = new CallWebApi(context, new GetJSONListener() {
                                @Override
                                public void onRemoteCallComplete(String jsonFromWSCall) {
                                    // Credits use their own parser, and the credit text takes the
                                    // place of the detail.
                                    ArrayList<Credits> creditList = DataParser.getCreditData(context, jsonFromWSCall);
                                    if (!creditList.get(0).getCredit().equals("") && !creditList.get(0).getCredit().equals("null")) {
                                        showPopup(creditList.get(0).getTitle(), creditList.get(0).getCredit());
                                    } else {
                                        GeneralHelper.showToast(context, "Sorry, we are unable to fetch data right now.");
                                    }
                                    GeneralHelper.cancelLoadingDialog();
                                }
                            });

                            GeneralHelper.showLoadingDialog(context);
                            serviceInBackground.execute(context.getString(R.string.API_GET_CREDIT));
                        } else {
                            GeneralHelper.showToast(context, "Please check internet connection.");
                        }

                        break;

                }
            }
        });
        return view;
    }

    /**
     * Shows a title and body in a modal dialog sized to the visible window. It checks connectivity
     * again and shows a toast instead of the dialog when offline.
     */
    private void showPopup(final String title, final String detail) {
        if (GeneralHelper.isOnlineWithoutPopup((Activity) context) == true) {
            dialog = new Dialog(context);
            // Not cancelable, so back and outside taps leave it open and only the close button
            // dismisses it.
            dialog.setCancelable(false);
            Rect displayRectangle = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.about_us, null);
            // Minimum width is the visible frame width divided by 1.1 and truncated, e.g. a 1080
            // px frame gives 981 px, roughly 91 percent.
            layout.setMinimumWidth((int) (displayRectangle.width() / 1.1));
            // The no-title feature is requested before setContentView, the order Dialog needs for
            // window features to take effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.show();

            // Views are looked up on the dialog after its content is set, so they come from the
            // inflated about_us layout.
            Button mCloseButton = dialog.findViewById(R.id.btnClose);
            TextView mTitle = dialog.findViewById(R.id.tVTitle);
            TextView mDetail = dialog.findViewById(R.id.tvDetail);

            // An empty or literal "null" string is shown as blank text; the same rule applies to
            // the detail below.
            if (!title.equals("") && !title.equals("null")) {
                mTitle.setText("" + title);
            } else {
                mTitle.setText("");
            }

            if (!detail.equals("") && !detail.equals("null")) {
                mDetail.setText("" + detail);
            } else {
                mDetail.setText("");
            }

            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancels the dialog stored in the field.
                    dialog.cancel();
                }

            });

        } else {
            GeneralHelper.showToast(context, "Please Check your intenet connect first");
        }
    }

}
