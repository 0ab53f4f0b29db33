/*
 * Builds the KVM switch panel: it loads blade data through the info manager using the configured
 * address and credentials, then places the button rows in the center and a blue status label at
 * the bottom.
 */
package com.velvera.ipmi.microblade.kvm;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.microblade.MicroBladeInfoManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MicroBladeKVMSwitch2 extends JPanel {
    JDialog parent;
    /**
     * Public because the mediator sets its text directly; hover text from the button panels lands
     * here.
     */
    public JLabel selectedLabel = new JLabel("");
    MicroBladeInfoManager infoManager;
    MicroBladeKVMButtonRows buttonRows;
    MicroBladeKVMMediator mediator;
    /**
     * Create the panel.
     */
    public MicroBladeKVMSwitch2(IPMIInterfaceConfig config) {
        this(null, config);
    }
    public MicroBladeKVMSwitch2(JDialog dialog, IPMIInterfaceConfig config) {
        infoManager = MicroBladeInfoManager.getInstance();
        // All three setters run before getData, so the fetch happens with this configuration's
        // address and credentials in place.
        infoManager.setIp(config.getIp());
        infoManager.setUsername(config.getUserName());
        infoManager.setPassword(config.getPassword());
        infoManager.getData();
        parent = dialog;
        mediator = new MicroBladeKVMMediator(dialog, this);
        setPreferredSize(new Dimension(612, 213));
        setLayout(new BorderLayout(0, 0));

        JPanel centerPanel = new JPanel();
        add(centerPanel, BorderLayout.CENTER);

        JPanel southPanel = new JPanel();
        add(southPanel, BorderLayout.SOUTH);
        // Two rows with only the label added, so the label fills the upper half.
        southPanel.setLayout(new GridLayout(2, 1, 0, 0));

        selectedLabel.setForeground(Color.BLUE);
        southPanel.add(selectedLabel);

        buttonRows = new MicroBladeKVMButtonRows(mediator, infoManager, config);
        centerPanel.add(buttonRows);

    }

}
