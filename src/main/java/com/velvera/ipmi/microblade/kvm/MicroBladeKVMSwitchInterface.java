/*
 * Defines enabling and disabling KVM buttons and posting a message.
 */
package com.velvera.ipmi.microblade.kvm;

public interface MicroBladeKVMSwitchInterface {
    public void setKVMButtonEnable();
    public void setKVMButtonDisable();
    public void setMessage(String msg);
}
