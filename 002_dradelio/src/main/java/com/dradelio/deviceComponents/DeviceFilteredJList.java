package com.dradelio.deviceComponents;

import com.dradelio.raapi.Ability;
import com.dradelio.raapi.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public final class DeviceFilteredJList extends JList {
    
    private static final long serialVersionUID = 1L;
    private final int DEFAULT_FIELD_WIDTH = 20;
    private static final ResourceBundle 
            bundle = ResourceBundle.getBundle("com/dradelio/deviceviewer/Bundle");

    public DeviceFilteredJList() {

        super();
        setModel(new FilterModel());
    }

    @Override
    public void setModel(ListModel m) {
        if (!(m instanceof FilterModel)) {
            throw new IllegalArgumentException();
        }
        super.setModel(m);
    }

    public void addItem(Device o) {
        ((FilterModel) getModel()).addElement(o);
    }
    public void addItem(String o) {
        ((FilterModel) getModel()).addElement(o);
    }
    public void refilter(Ability ab){
      ((FilterModel) getModel()).refilter(ab);  
    }
     public void setVisibleChannelOnly(boolean visible){
      ((FilterModel) getModel()).setVisibleChannelOnly(visible);  
    }
    private class FilterModel extends AbstractListModel {
         
        private static final long serialVersionUID = 1L;
        private final List<Object> items = new ArrayList();
        private final List<Object> filterItems = new ArrayList();
        private boolean visibleChannelOnly = false;
        private Ability ability = null;
        public FilterModel() {
        }

        @Override
        public Object getElementAt(int index) {
            if (index < filterItems.size()) {
                return filterItems.get(index);
            } else {
                return null;
            }
        }

        @Override
        public int getSize() {
            return filterItems.size();
        }

        public void addElement(Object o) {
            items.add(o);
            refilter(null);
        }

        private void refilter(Ability ab) {
            filterItems.clear();
            ability = ab;
            for (Object o : items) {
                if (o instanceof Device == false) {
                    filterItems.add(o);//not a device, no filtering
                }
                else{
                Device d = (Device) o;
                // wireless filter also accepts NFC devices that are not wired
                if ((ab == null || d.isCapable(ab) || (ab == Ability.WIRELESS 
                        && d.isCapable(Ability.NFC)
                        && !d.isCapable(Ability.WIRED)))
                        && (!visibleChannelOnly || (d.isCapable(Ability.VISIBLE_CHANNEL) 
                        && !d.isCapable(Ability.WIRED)))) {
                    filterItems.add(d);
                }
                }
            }
            this.fireContentsChanged(this, 0, this.getSize());
        }
        private void setVisibleChannelOnly(boolean visible){
            visibleChannelOnly = visible;
            if(!visible){
                refilter(ability);
                return;
            }
            Iterator<Object> it = filterItems.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof Device == false) {
                    continue;
                }       
                Device d = (Device) o;
                if(!d.isCapable(Ability.VISIBLE_CHANNEL)){
                    it.remove();
                }
            }
            this.fireContentsChanged(this, 0, this.getSize());
        }
    }
}
