/*
 * Feeds OfferCardView rows to a list from an internal copy of the offers and styles each card from
 * a TrayStyle. getView binds the title, icon, colours and a click handler that forwards to the
 * offer's handleClick. Installed or launchable offers get the play label and installed colours
 * instead of the offer's own action text.
 */
package com.tapdaq.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tapdaq.sdk.Ad;

import java.util.ArrayList;
import java.util.List;

public class OfferListAdapter extends BaseAdapter {

    private TrayStyle trayStyle;
    private List<Ad> offers = new ArrayList<Ad>();

    private class OfferClickHandler implements View.OnClickListener {

        private Ad offer;

        OfferClickHandler(final Ad offer) {
            this.offer = offer;
        }

        @Override
        public void onClick(final View view) {
            offer.handleClick(view.getContext());
        }
    }

    public OfferListAdapter() {
        trayStyle = new TrayStyle();
    }

    public OfferListAdapter(final TrayStyle trayStyle) {
        this.trayStyle = trayStyle;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; a null list throws. notifyDataSetChanged makes the attached view re-query the
     * count and rows.
     */
    public void updateOffers(List<Ad> offers) {
        this.offers.clear();
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(final int position) {
        // A position past the end returns null instead of throwing; a negative position still
        // throws.
        return offers.size() > position ? offers.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        Ad offer = (Ad)getItem(position);

        // Reuses a recycled view only when it is a card; otherwise builds a new one.
        OfferCardView cardView = (convertView != null && convertView instanceof OfferCardView) ?
                (OfferCardView) convertView : new OfferCardView(parent.getContext());

        // Configure the card view
        if (offer != null) {
            cardView.setTitle(offer.getTitle());

            cardView.setTitleTextColor(trayStyle.getTitleTextColor());

            cardView.setImage(offer.getIcon(parent.getContext()));

            // A fresh handler on each bind makes a recycled card click through to the offer it now
            // shows, not an earlier one.
            cardView.setClickListener(new OfferClickHandler(offer));

            if (offer.isInstalled(parent.getContext()) || offer.isLaunchable(parent.getContext())) {

                cardView.setButtonText(trayStyle.getPlayLabel());
                cardView.setButtonColor(trayStyle.getInstalledButtonColor());
                cardView.setButtonTextColor(trayStyle.getInstalledButtonTextColor());
            } else {

                cardView.setButtonText(offer.getActionText());
                cardView.setButtonColor(trayStyle.getButtonColor());
                cardView.setButtonTextColor(trayStyle.getButtonTextColor());
            }
        } else {
            cardView.setTitle("");
        }

        return cardView;
    }
}
