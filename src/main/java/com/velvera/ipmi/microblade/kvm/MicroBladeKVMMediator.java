/*
 * Routes status text from the KVM button panels to the switch panel, writing it straight into that
 * panel's public selection label.
 */
package com.velvera.ipmi.microblade.kvm;

import javax.swing.JDialog;

public class MicroBladeKVMMediator {
    JDialog parent;
    MicroBladeKVMSwitch2 microBladeKVMSwitch;

    public MicroBladeKVMMediator(JDialog dialog, MicroBladeKVMSwitch2 microBladeKVMSwitch) {
        parent = dialog;
        this.microBladeKVMSwitch = microBladeKVMSwitch;
    }

    public void showSelectedInfo(String text){
        microBladeKVMSwitch.selectedLabel.setText(text);
    }
}
