/*
 * Abstract dialog-fragment base class that adds no members to AbsDialogFragment.
 */
package com.mivato.controller.base;

import com.mivato.commonmodule.base.AbsDialogFragment;

public abstract class JCDialogFragment extends AbsDialogFragment {
}
