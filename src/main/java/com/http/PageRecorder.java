package com.http;

public class PageRecorder {
	public int start=0;
	public int end=10;
	public void init(){
		end=10;
		start=0;
	}
	public void reset(){
        // Steps back one 10-item page, so 20..30 becomes 10..20; otherwise it returns to 0..10.
        if(start>10||end>10){
        	start=start-10;
        	end=end-10;
        }else{
        	start=0;
        	end=10;
        }
	}
	public int nextEnd(){
		end=end+10;
		return end;
	}
	public int nextStart(){
		start=start+10;
		return start;
	}
	public int size(){
		return end;
	}
	public boolean isFirstPage(){
		return start==0;
	}
}
