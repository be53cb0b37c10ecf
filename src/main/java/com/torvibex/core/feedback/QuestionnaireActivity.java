/*
 * An activity with no members of its own; all its behavior comes from BaseActivity.
 */
package com.torvibex.core.feedback;

import com.torvibex.core.arch.ui.BaseActivity;

public class QuestionnaireActivity extends BaseActivity {
}
