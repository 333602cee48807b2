/*
 * Adapts Listener events into WarningInfo items handed to an ItemVisitor, translating the category
 * and severity codes through WarningInfo on the way. With a null visitor every event is dropped.
 */
package app.layout;

import app.core.Listener;
import app.core.Text2;

public final class ErrorForwarder implements Listener
{
	public app.layout.ItemVisitor listener ;

	public ErrorForwarder(final app.layout.ItemVisitor l)
	{
		super() ;
		listener = l ;
	}

	@Override
	public final void onEvent(int category, int severity,
							java.lang.String id1)
	{
		app.layout.WarningInfo wMsg ;

		if (listener == null)
			return ;

		// Both codes are converted before the WarningInfo is built, so the visitor never sees the
		// raw Listener values.
		category = app.layout.WarningInfo.toFlagValue(category) ;
		severity = app.layout.WarningInfo.toLegacyCode(
											severity) ;
		wMsg = new app.layout.WarningInfo(category,severity,id1) ;
		listener.visitItem(wMsg) ;
	}

	/**
	 * Formats id1 with id2 and forwards the result to onEvent, which applies the same mapping.
	 */
	@Override
	public final void onEventWithData(int category, int severity,
							java.lang.String id1, Object id2)
	{
		if (listener == null)
			return ;

		this.onEvent(category, severity, Text2.format(id1,id2)) ;
	}

}
