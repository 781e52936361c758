/*
 * Touch handling works in three steps. Down records the start X, move drags and tilts the top
 * card, and up either swipes the card away or lets it spring back. swipeAway keeps the child views
 * and the queue in step, telling the listener and asking for more at most once per initCardView.
 * Before initCardView there are no cards, so touches are refused.
 */
package com.mellavo.imstar.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mellavo.imstar.model.Partner;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A stack of SlidingCards, one per partner, top card = head of the partner queue. Dragging the
 * top card sideways past a quarter of the width swipes it away: its partner leaves the queue, the
 * next partner's card joins the bottom of the stack and the listener hears onFeelOperat. When few
 * partners are left the listener is asked once for more (loadMore); the next initCardView call
 * (with the grown queue) rebuilds the stack and allows asking again.
 */
public class DiscoverContainerView extends FrameLayout {

	/** Cards stacked at the same time. */
	private static final int MAX_CARDS = 3;
	/** More partners are asked for when this many or fewer are left. */
	private static final int LOW_MARK = 3;
	/** feelType of onFeelOperat, as the pagers count directions: 1 = right, 2 = left. */
	private static final int FEEL_RIGHT = 1;
	private static final int FEEL_LEFT = 2;

	private ContainerInterface containerInterface;
	private Activity activity;
	private ConcurrentLinkedQueue<Partner> partners;
	/**
	 * Set from the loadMore request until the next initCardView, so a run of swipes asks for more
	 * only once.
	 */
	private boolean waitingMore;
	private float downX;
	private int touchSlop;

	public DiscoverContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContainerInterface(ContainerInterface containerInterface) {
		this.containerInterface = containerInterface;
	}

	/** Shows the first partners of the queue; the queue itself is emptied as cards are swiped. */
	public void initCardView(Activity activity, ConcurrentLinkedQueue<Partner> partners) {
		this.activity = activity;
		this.partners = partners;
		waitingMore = false;
		removeAllViews();
		Iterator<Partner> it = partners.iterator();
		for (int i = 0; i < MAX_CARDS && it.hasNext(); i++) {
			addCard(it.next());
		}
	}

	/** The top card, or null when none is left. */
	public SlidingCard getCurrentView() {
		// Child order runs from bottom to top, so the last child is drawn on top and is the one
		// being dragged.
		return getChildCount() == 0 ? null : (SlidingCard) getChildAt(getChildCount() - 1);
	}

	/** Each new card goes under those already shown, so the queue's head stays on top. */
	private void addCard(Partner partner) {
		SlidingCard card = new SlidingCard(activity);
		card.setPartner(partner);
		addView(card, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		SlidingCard card = getCurrentView();
		if (card == null) {
			return false;
		}
		// dx is computed before the switch, so on ACTION_DOWN it uses the previous downX and is
		// ignored. It matters only for MOVE and UP.
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			card.setTranslationX(dx);
			card.setRotation(dx / 20);
			// Once it is a swipe, a scrolling parent must not take the gesture over.
			if (Math.abs(dx) > touchSlop && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// On a 1080px wide view, for example, the drag must pass 270px in either direction.
			// getWidth() / 4 uses integer division.
			if (Math.abs(dx) > getWidth() / 4) {
				swipeAway(card, dx > 0 ? FEEL_RIGHT : FEEL_LEFT);
				break;
			}
			// A short drag springs back.
		default:
			// ACTION_CANCEL and any other action also put the card back, the same as a short drag
			// falling through from UP.
			card.setTranslationX(0);
			card.setRotation(0);
			break;
		}
		return true;
	}

	private void swipeAway(SlidingCard card, int feelType) {
		removeView(card);
		partners.remove(card.getPartner());
		// The cards still shown are the first partners of the queue, so the next one follows them.
		Iterator<Partner> it = partners.iterator();
		// Skips as many partners as cards remain, which lands on the first partner not yet shown.
		// With 5 partners and 3 cards, one swipe leaves 4 partners and 2 cards, so it skips 2 and
		// adds the third.
		for (int i = 0; i < getChildCount() && it.hasNext(); i++) {
			it.next();
		}
		if (it.hasNext()) {
			addCard(it.next());
		}
		if (containerInterface != null) {
			containerInterface.onFeelOperat(card.getPartner(), feelType);
			// The size counts every partner not yet swiped, including the cards on screen. With
			// LOW_MARK at 3, the swipe that leaves 3 partners asks for more.
			if (!waitingMore && partners.size() <= LOW_MARK) {
				waitingMore = true;
				containerInterface.loadMore();
			}
		}
	}

	public interface ContainerInterface {
		/** Asks for the next page of partners, to be handed over through initCardView. */
		void loadMore();

		/** A card was swiped away; feelType 1 = to the right, 2 = to the left. */
		void onFeelOperat(Partner userVo, int feelType);
	}
}
