/*
 * Callbacks a KVM switch dialog offers to enable or disable its KVM buttons and to show a message.
 */
package smc;

public interface MicroBladeKVMSwitchInterface {
	void setKVMButtonEnable();
	void setKVMButtonDisable();
	void setMessage(String message);
}
