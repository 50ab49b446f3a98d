/*
 * Holds a time span as start and end hour, minute and second plus a period, and moves the start
 * time forward by a number of seconds, carrying overflow as a clock does.
 */
package com.syvono.metro;

public class StructTimeSegment {
	//variables
	int startSecond, startMinute, startHour, 
			endSecond, endMinute, endHour;
	int period;
	
	//constructor
	public StructTimeSegment(int startHour, int startMinute, int startSecond, 
										int endHour, int endMinute, int endSecond, int period){
		this.startSecond = startSecond;
		this.startMinute = startMinute;
		this.startHour = startHour;
		this.endSecond = endSecond;
		this.endMinute = endMinute;
		this.endHour = endHour;
		this.period = period;
	}
	
	/**
	 * Only the start fields change. For example, 23:59:50 plus 15 seconds gives 65 seconds, which
	 * becomes 5 seconds and 60 minutes.
	 */
	public void addStartSecond(int countedSecond){
		startSecond += countedSecond;
		
		if (startSecond >= 60){
			while(startSecond >= 60){
				startSecond -= 60;
				startMinute += 1;
			}
		}

		// Those 60 minutes carry into hour 24.
		if (startMinute >= 60){
			while(startMinute >= 60){
				startMinute -= 60;
				startHour += 1;
			}
		}

		// Hour 24 wraps to 0, giving 00:00:05. The day is not tracked.
		if (startHour >= 24){
			while(startHour >= 24){
				startHour -= 24;
			}
		}
	}
}
