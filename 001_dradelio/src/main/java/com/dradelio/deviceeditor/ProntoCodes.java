/*
 * Builds a plain-text listing in which each line pairs a padded label with a 24-hex-digit code: a
 * fixed 16-digit prefix, a 4-digit address and a 4-digit command. generateProntoCodes resets the
 * shared static builder and then writes one of two lists. The first is seven single-room commands
 * taken from an array. The second gives each of mode*2 rooms a heading plus named commands 0 to
 * 63. addProntoText and Space append into that builder, so addProntoText only works after
 * generateProntoCodes has created it.
 */
package com.dradelio.deviceeditor;

/**
 * Generates Pronto codes text for the program for the universal
 * remote controls for RC5 mode.
 */
public class ProntoCodes {
	/**
	 * Shared by all calls and replaced at the start of each generateProntoCodes call; null before
	 * the first one.
	 */
	private static StringBuilder Text1;
	
	/**
	 * Appends length spaces; zero or a negative length appends nothing.
	 */
	public static void Space(StringBuilder sb, int length){
		for(int i=0; i< length ; i++){
			sb.append(" ");
		}
		
	}
	
	/**
	 * Pads text with trailing spaces to length columns. Text already at or over that width is
	 * appended whole, not cut. When cr is true, a CRLF ends the line.
	 */
	public static void addProntoText(String text, int length, boolean cr){
		Text1.append(text);
		if (length-text.length()>0) Space(Text1, length-text.length());
		if (cr) Text1.append("\r\n");
	}
	
	/**
	 * A mode of 0 selects the single-room listing; any other value gives mode*2 rooms, so mode 2
	 * gives 4 rooms.
	 */
	public static String generateProntoCodes(int rc5Commands[], int mode, int increment, int rc5Base, int startRoomNum){
		int X, Room, RoomNum;
		
		Text1 = new StringBuilder();
		String itemText="";
		
		if (mode==0) {
			addProntoText("Single Room Mode",0,true);
			addProntoText("================",0,true);
			
			// Reads rc5Commands[0] to [6], so the array needs at least seven entries.
			for (X = 0; X<7; X++) {
				if (X==0) itemText="OFF";
				if (X==1) itemText="Scene 1";
				if (X==2) itemText="Scene 2";
				if (X==3) itemText="Scene 3";
				if (X==4) itemText="Scene 4";
				if (X==5) itemText="Fade Up";
				if (X==6) itemText="Fade Down";
				
				addProntoText(""+itemText,12,false);
				
				addProntoText("5000007300000001",0,false);
				// In single-room mode the address is rc5Base as given, not reduced, so 27 prints
				// as 001B.
				addProntoText(String.format("%04X",rc5Base),0,false);
				addProntoText(String.format("%04X",rc5Commands[X]),0,true);
			}	 
		} else {
			addProntoText("Multi Room Mode",0,true);
			addProntoText("===============",0,true);

			
		      // Each room heading steps RoomNum by 4^increment per room, doubled when increment is
		      // 2, and wraps it to 0-255; rooms after the first are then lowered by 4. With start
		      // 100 and increment 2 the headings read 100, 128, 160 and 192.
		      for (Room=1;Room<=mode*2;Room++) {
		    	  if (increment==2) {
		    		  RoomNum=(startRoomNum + ((Room-1)*2*	 (int) Math.pow(4,increment)))% 256;
		    	  } else {
		    		  RoomNum=(startRoomNum + ((Room-1)*(int) Math.pow(4,increment)))% 256;
		    	  }
					  
		    	  //With an increment of 2 the rooms after the first are shifted down by 4
		    	  if ((increment==2) && (Room>1)) RoomNum=RoomNum-4;
					
		    	  addProntoText("\r\nRoom "+RoomNum+"\r\n========\r\n",0,true);
		    	  
		    	  for (X=0;X<=63;X++) {
		    		  RoomNum++;

		    		  if (X==0) itemText="Off";
		    		  if (X==1) itemText="Scene 1";
		    		  if (X==2) itemText="Scene 2";
		    		  if (X==3) itemText="Scene 3";
		    		  if (X==4) itemText="Scene 4";
		    		  if (X==5) itemText="";
		    		  if (X==6) itemText="";
		    		  if (X==7) itemText="";
		    		  if (X==8) itemText="";
		    		  if (X==9) itemText="";
		    		  if (X==10) itemText="Program Start";
		    		  if (X==11) itemText="Program Exit";
		    		  if (X==12) itemText="";
		    		  if (X==13) itemText="";
		    		  if (X==14) itemText="Store + Ident";
		    		  if (X==15) itemText="Store";
		    		  if (X==16) itemText="Ident all";
		    		  if (X==17) itemText="Ident ch 1";
		    		  if (X==18) itemText="Ident ch 2";
		    		  if (X==19) itemText="Ident ch 3";
		    		  if (X==20) itemText="Ident ch 4";
		    		  if (X==21) itemText="Ident ch 5";
		    		  if (X==22) itemText="Ident ch 6";
		    		  if (X==23) itemText="Ident ch 7";
		    		  if (X==24) itemText="Ident ch 8";
		    		  if (X==25) itemText="Ident ch 9";
		    		  if (X==26) itemText="Ident ch 10";
		    		  if (X==27) itemText="Ident ch 11";
		    		  if (X==28) itemText="Ident ch 12";
		    		  if (X==29) itemText="Ident ch 13";
		    		  if (X==30) itemText="Ident ch 14";
		    		  if (X==31) itemText="Ident ch 15";
		    		  if (X==32) itemText="Fade up all";
		    		  if (X==33) itemText="Fade up ch 1";
		    		  if (X==34) itemText="Fade up ch 2";
		    		  if (X==35) itemText="Fade up ch 3";
		    		  if (X==36) itemText="Fade up ch 4";
		    		  if (X==37) itemText="Fade up ch 5";
		    		  if (X==38) itemText="Fade up ch 6";
		    		  if (X==39) itemText="Fade up ch 7";
		    		  if (X==40) itemText="Fade up ch 8";
		    		  if (X==41) itemText="Fade up ch 9";
		    		  if (X==42) itemText="Fade up ch 10";
		    		  if (X==43) itemText="Fade up ch 11";
		    		  if (X==44) itemText="Fade up ch 12";
		    		  if (X==45) itemText="Fade up ch 13";
		    		  if (X==46) itemText="Fade up ch 14";
		    		  if (X==47) itemText="Fade up ch 15";
		    		  if (X==48) itemText="fade down all";
		    		  if (X==49) itemText="Fade down ch 1";
		    		  if (X==50) itemText="Fade down ch 2";
		    		  if (X==51) itemText="Fade down ch 3";
		    		  if (X==52) itemText="Fade down ch 4";
		    		  if (X==53) itemText="Fade down ch 5";
		    		  if (X==54) itemText="Fade down ch 6";
		    		  if (X==55) itemText="Fade down ch 7";
		    		  if (X==56) itemText="Fade down ch 8";
		    		  if (X==57) itemText="Fade down ch 9";
		    		  if (X==58) itemText="Fade down ch 10";
		    		  if (X==59) itemText="Fade down ch 11";
		    		  if (X==60) itemText="Fade down ch 12";
		    		  if (X==61) itemText="Fade down ch 13";
		    		  if (X==62) itemText="Fade down ch 14";
		    		  if (X==63) itemText="Fade down ch 15";
		    		  
		    		  // Commands with a blank label (5 to 9, 12 and 13) get no line.
		    		  if(!(itemText.isEmpty())){
		    			  addProntoText(""+itemText,17,false);
		    			  // The address is (rc5Base+Room-1) mod 32 and the command is X. With base
		    			  // 27, room 1 gives 001B and room 4 gives 001E, and the address wraps to
		    			  // 0000 at room 6.
		    			  addProntoText("5000007300000001"+
		    					  String.format("%04X",((rc5Base+Room-1) % 32))+
		    					  String.format("%04X",X),0,true);
		    			  
		    		  }
		    		  
		    	  }

		      }
		}	
		return Text1.toString();
		
	}
	
    /**
     * Sample run: mode 2 with increment 2 gives four rooms from 100 at base address 27; the
     * command array is read only in mode 0.
     */
    public static void main(String[] args) {
    	int rc5Commands[] = new int[] {0,1,2,3,4,32,33};
    	String updateProntoCodes = generateProntoCodes(rc5Commands, 2,2,27, 100);
    	System.out.println(updateProntoCodes);
   
    }

}
