/*
 * Lays out the annunciator's three panels as a vertical stack that fills the component: annPanel
 * on top, mcl below it and a 40-pixel textPanel at the bottom. buildLayout records the starting
 * size, adds the panels and registers this class for component events. On each resize, if the size
 * has changed, annPanel is rebuilt and the layout runs again.
 */
package mivinix.annunciator;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class Annunciator extends BaseAnnunciator implements ComponentListener {

    /**
     * -1 means no size has been recorded yet, so any real size counts as different.
     */
    protected int appletWidth = -1;
    protected int appletHeight = -1;
    
    protected void buildLayout() {
        mainPanel.setLayout(null);
        appletWidth = this.getSize().width;
        appletHeight = this.getSize().height;
        initComponents();
        this.setVisible(true);
        this.addComponentListener(this);
    }

    protected  void initComponents()  {
        updatePanelLayout();

        mainPanel.add( annPanel );
        mainPanel.add( mcl );
        mainPanel.add(textPanel);


        this.setVisible(true);
    }

    /**
     * annPanel's height is ph times the row count, and mcl takes what remains above the 40-pixel
     * text strip. With a height of 300 and an of 90, mcl gets y 90 and height 170, and textPanel
     * gets y 260 and height 40.
     */
    protected void updatePanelLayout() {
        int ph = annPanel.getMinimumSize().height;
        int pw = annPanel.getMinimumSize().width;
        int to = 40;
        // pw/appletWidth is integer division, so Math.round sees a whole number. For example
        // pw=900 and appletWidth=400 give 2+1 = 3 rows, an = 3*ph. A width of 0 has nothing to
        // lay out.
        if (appletWidth == 0)
            return;
        int an = ph*((Math.round(pw/appletWidth))+1);

        annPanel.setBounds(0, 0, appletWidth, an );
        mcl.setBounds(0, an, appletWidth, appletHeight-an-to);
        textPanel.setBounds(0, appletHeight-to,appletWidth, to);

    }
    /**
     * Acts only when the width or height differs from the recorded size. Both containers are
     * emptied before initComponents adds the three panels again, so each panel is added only once.
     */
    protected void setAppletSize( int appWidth, int appHeight ) {
        if( appWidth!=appletWidth || appHeight!=appletHeight ) {
            mainPanel.removeAll();
            annPanel.removeAll();

            appletHeight = appHeight;
            appletWidth  = appWidth;

            annPanel.buildPanel();
            annPanel.updateButtons( );
            initComponents();
        }
    }
    //---------------------------------------------------------------------------
    // ComponentListener interface
    //---------------------------------------------------------------------------
    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}

    /**
     * After any rebuild, each panel is repainted and revalidated so the new bounds take effect.
     */
    public void componentResized(ComponentEvent e) {
        setAppletSize( this.getWidth(), this.getHeight() );

        this.repaint();
        annPanel.repaint();
        mcl.repaint();
        textPanel.repaint();

        annPanel.validate();
        mcl.validate();
        textPanel.validate();
    }
    public void componentShown(ComponentEvent e) {}
}
