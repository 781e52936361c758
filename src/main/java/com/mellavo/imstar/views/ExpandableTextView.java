/*
 * Expands and collapses by changing maxLines only. Collapsed caps the text at COLLAPSED_LINES
 * lines, and the END ellipsize set in the constructor draws the trailing mark; expanded lifts the
 * cap. The view starts expanded and fires nothing until setExpanded or toggle is called.
 * setExpanded fires the matching listener even when the state does not change.
 */
package com.mellavo.imstar.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that is either collapsed to its first lines (ending in "…") or expanded to the whole
 * text. The listeners hear each change made through setExpanded or toggle.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 3;

	private boolean expanded = true;
	private OnExpandListener onExpandListener;
	private OnCollapseListener onCollapseListener;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		if (expanded && onExpandListener != null) {
			onExpandListener.onExpand(this);
		} else if (!expanded && onCollapseListener != null) {
			onCollapseListener.onCollapse(this);
		}
	}

	/** Switches to the other state and returns the new one (true = expanded). */
	public boolean toggle() {
		setExpanded(!expanded);
		return expanded;
	}

	/**
	 * Both setters return this, so the two listeners can be set in one chain.
	 */
	public ExpandableTextView setOnExpandListener(OnExpandListener listener) {
		onExpandListener = listener;
		return this;
	}

	public ExpandableTextView setOnCollapseListener(OnCollapseListener listener) {
		onCollapseListener = listener;
		return this;
	}

	public interface OnExpandListener {
		void onExpand(ExpandableTextView view);
	}

	public interface OnCollapseListener {
		void onCollapse(ExpandableTextView view);
	}
}
