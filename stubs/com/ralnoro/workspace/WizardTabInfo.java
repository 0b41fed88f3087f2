// Stand-in for the host framework: a tab of a wizard and its title.
package com.ralnoro.workspace;

public class WizardTabInfo
{
}
