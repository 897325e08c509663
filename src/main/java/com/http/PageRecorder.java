package com.http;

public class PageRecorder {
	public int start=0;
	public int end=10;
	public void init(){
		end=10;
		start=0;
	}
	public void reset(){
        // Returns to the first 10-item page, 0..10, however many pages were loaded.
        start=0;
        end=10;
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
