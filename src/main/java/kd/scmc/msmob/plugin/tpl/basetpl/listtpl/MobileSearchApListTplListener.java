/*
 * Hides the scanbtn control while the mobile search box has focus and shows it again when the
 * search is cancelled, using the view of the plugin given to the constructor.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.listtpl;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchFocusListener;

public class MobileSearchApListTplListener implements MobileSearchFocusListener,
		MobileSearchCancelListener
{
	protected AbstractMobBillPlugIn plugIn;

	public MobileSearchApListTplListener(AbstractMobBillPlugIn plugIn)
	{
		this.plugIn = plugIn;
	}

	@Override
	public void focus()
	{
		setVisible(false, "scanbtn");
	}

	@Override
	public void cancel()
	{
		setVisible(true, "scanbtn");
	}

	/**
	 * Every key passed is shown or hidden together.
	 */
	public void setVisible(Boolean isVisible, String... keys)
	{
		IFormView view = plugIn.getView();
		view.setVisible(isVisible, keys);
	}
}
