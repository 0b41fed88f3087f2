// Stand-in for the host framework: the model of a wizard's steps.
package com.ralnoro.workspace;

public class WATransitionWizardModel
{
}
