/*
 * Arranges the nine nodes of the graph in testconnect on a 3×3 grid and uses simulated annealing
 * to look for a layout whose straight edges cross as little as possible. Every 500 ms, draw calls
 * nextState, which swaps two cells with perturbation and scores both layouts with crossovers. The
 * swap is kept if it is no worse, or otherwise with probability exp((old−new)/controlparameter).
 * draw then lowers controlparameter and redraws the edges. The static string s is shared: draw
 * clears it each step, printGrid2 and nextState append to it, and draw finally renders it as a
 * text log.
 */
import processing.core.PApplet;

public class Controller2 extends PApplet {
	int curms = 0;
	static int xsize = 3;
	static int ysize = 3;
	int mult = 40;
	int border = 10;
	static int[][] displaymatrix;
	static int[][] curstate;
	static int[][] newstate;
	int lastTime;
	boolean repaint;
	int buttx, butty;
	static double controlparameter = 0.0;
	static int totaliterations = 0;
	static String s = "";	
	/**
	 * Symmetric adjacency matrix indexed by node value: node n links to n±1 within its row of
	 * three and to n±3, which is the 3×3 lattice.
	 */
	static int[][] testconnect = {{0,1,0,1,0,0,0,0,0},
									{1,0,1,0,1,0,0,0,0},
									{0,1,0,0,0,1,0,0,0},
									{1,0,0,0,1,0,1,0,0},
									{0,1,0,1,0,1,0,1,0},
									{0,0,1,0,1,0,0,0,1},
									{0,0,0,1,0,0,0,1,0},
									{0,0,0,0,1,0,1,0,1},
									{0,0,0,0,0,1,0,1,0}};
	int[][] perfect;

    public Controller2(){			
		perfect = new int[][] { {0,1,2},{3,4,5},{6,7,8} };
	}
	public void setup() {
		// With xsize = ysize = 3, mult = 40 and border = 10, this gives 80 + 20 + 200 = 300 pixels
		// each way: a grid area plus room for the log.
		size( (xsize-1)*mult + border*2 + 200 , (ysize-1)*mult  + border*2 + 200);
		smooth();
		strokeWeight(1.0f);
		stroke( 0 , 100.f);
		lastTime = 0;
		repaint = true;
		controlparameter = 5.f;
		buttx = 0;
		butty = 0;
		
		// displaymatrix[x][y] holds the node value placed at that cell; draw replaces it only
		// through nextState.
		displaymatrix = rndPlacement(xsize,ysize) ;
		printGrid2(displaymatrix);
		
		
	}

	// ------------------------------------------------------------------------
	public void draw() {
		// time
		int curms = millis();
		// Only one annealing step runs per 500 ms, however often Processing calls draw.
		if ((curms - lastTime) > 500) {		
			repaint = (!repaint);
			lastTime = curms;
			// s is cleared before nextState and printGrid2 append to it, so the panel shows only
			// this step's log.
			s = "";
			System.out.println("\n\niterant #" + totaliterations );
			s = s	+	"\niterant #" + totaliterations + "\n"	;
			displaymatrix = nextState( displaymatrix );
			printGrid2(displaymatrix);
			totaliterations++;
			// The temperature drops by 1/n + 0.05 after step n but never to zero or below. From
			// 5.0, step 1 subtracts 1.05 to give 3.95, and step 2 subtracts 0.55 to give 3.4.
			if( controlparameter - (  ( 1.0f/totaliterations  ) +0.05f  ) > 0 ){
				controlparameter = controlparameter - (  ( 1.0f/totaliterations  ) +0.05f  );
			}
			System.out.println("c: "+controlparameter);
			s = s + "c: "+controlparameter + "\n";
			
			int crossovers = crossovers( displaymatrix );
			// crossovers sees each crossing pair of edges in both orders, so halving gives the
			// real number of crossings.
			System.out.println("crossovers: "+ crossovers/2);
			s = s + "crossovers: "+ crossovers/2 + "\n";
			background(226);
			int tempx = 0, tempy = 0;
			// For each node i, first find its cell, then draw a line to the cell of every
			// neighbour j. Each edge is therefore drawn once from each end.
			for(int i = 0; i < xsize*ysize; i++){
				for ( int l = 0 ; l < xsize ; l++ ) {
					for ( int m = 0 ; m < ysize ; m++ ) {			
						if( displaymatrix[l][m] == i ){
							tempx = l;
							tempy = m;
						}
					}
				}
				for(int j = 0; j < xsize*ysize; j++){
					if( testconnect[i][j] == 1 ){
						for ( int l = 0 ; l < xsize ; l++ ) {
							for ( int m = 0 ; m < ysize ; m++ ) {			
								if( displaymatrix[l][m] == j ){
									line(tempx*mult + border , tempy*mult  + border, l*mult + border , m*mult  + border);
								}
							}
						}
					}
				}
			}		
	
			fill( 0 );
			textFont( loadFont("CourierNew36.vlw"), 12);
			// The text box starts just below the grid area, at y = 80 + 20 = 100, and is 200×200.
			text( s , 3  , (ysize-1)*mult  + border*2, 200 , 200);
		}
	}	
	
	
	
	public static Boolean does_connect( int x, int y ){
		Boolean connected = false;
		if( testconnect[x][y] == 1 ){
			connected = true;
		}
		return connected;
	}
	
	public static int crossovers( int[][] array ){
		int count = 0;
		// Loops over every pair of node values (i1,i2) with i2 ≤ i1 and every pair (j1,j2) with j2
		// ≤ j1, so each possible edge is taken once per role. That is 45 × 45 checks for nine
		// nodes.
		for ( int i1 = 0 ; i1 < array.length*array[0].length ; i1++ ) {
			for ( int i2 = 0 ; i2 <= i1 ; i2++ ) {
				for ( int j1 = 0 ; j1 < array.length*array[0].length ; j1++ ) {
					for ( int j2 = 0 ; j2 <= j1 ; j2++ ) {
						if( does_intersect(i1, i2, j1, j2, array) ){
							count++;
						}	
					}
				}
			}
		}
		return count;
	}
	
	public static Boolean both_connect( int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4,
			int[][] array ){
		// A pair whose two ends share one cell (i2 == i1) is not a segment and is rejected here.
		if( x1 == x2 && y1 == y2 ){
			return false;
		}
		if( x3 == x4 && y3 == y4 ){	
			return false;
		}
		// only lines that are supposed to connect can cross
		if( does_connect( array[x1][y1] , array[x2][y2] ) && does_connect( array[x3][y3] , array[x4][y4] )  ){	
			return true;
		}
		return false;	
	}
	
	public static Boolean does_intersect( int i , int j ,int k ,int l  ,
			int[][] array ){
		int[] tmparr = new int[8];
		int[] vertices = new int[4];
		vertices[0] = i;
		vertices[1] = j;
		vertices[2] = k;
		vertices[3] = l;
		// Maps the four node values to their grid coordinates in tmparr as (x,y) pairs; this
		// relies on each value appearing exactly once in array.
		for(int y = 0; y < vertices.length ; y++ ){
			for ( int x1 = 0 ; x1 < xsize ; x1++ ) {
				for ( int y1 = 0 ; y1 < ysize ; y1++ ) {
					if( array[x1][y1] == vertices[y] ){
						tmparr[2*y] = x1;
						tmparr[2*y+1] = y1;
					}
				}
			}
		}
		return does_intersect(tmparr[0] , tmparr[1] , tmparr[2]  ,tmparr[3]  ,tmparr[4],
				tmparr[5],tmparr[6],tmparr[7],
				array);
	}
	
	public static Boolean does_intersect( int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4,
			int[][] array ){
		double m1 = 0;
		double m2 = 0;
		double b1 =0;
		double b2 = 0;
		double ix = 0;
		double iy = 0;
		double iy2 = 0;
		// stand-in slope for vertical segments
		double null_slope = 0.00000001f;
		
		if ( !both_connect( x1, y1,  x2, y2,  x3, y3,  x4,  y4, array) ){
			return false;
		}
		
		// For a vertical segment, the intercept slot holds its x. Two vertical segments then get
		// equal slopes and are compared by x.
		if( x2 == x1){
			m1 = null_slope;
			b1 = x2;
		}
		else{
			m1 = (double)(y2 - y1) / (x2 - x1);
			b1 = y1 - m1*x1 ;
		}
		
		if( x4 == x3){
			m2 = null_slope;
			b2 = x4;
		}
		else{
			m2 = (double)(y4 - y3) / (x4 - x3);
			b2 = y3 - m2*x3 ;
		}
		
		if( m1 == m2 ){
			// Collinear segments count as crossing only when some endpoint lies strictly inside
			// the other's span. For example, (0,0)-(2,0) and (1,0)-(2,0) cross because x3 = 1 lies
			// between 0 and 2.
			if(  b1 == b2){
				if(  x1 < x3  && x1 > x4  || x1 < x4  && x1 > x3 ){
					return true;
				}
				if(  x2 < x3  && x2 > x4  || x2 < x4  && x2 > x3 ){
					return true;
				}	
				if(  x3 < x1  && x3 > x2  || x3 < x2  && x3 > x1 ){						
					return true;
				}
				if(  x4 < x1  && x4 > x2  || x4 < x2  && x4 > x1 ){
					return true;
				}
				if(  y1 < y3  && y1 > y4  || y1 < y4  && y1 > y3 ){
					return true;
				}
				if(  y2 < y3  && y2 > y4  || y2 < y4  && y2 > y3 ){
					return true;
				}	
				if(  y3 < y1  && y3 > y2  || y3 < y2  && y3 > y1 ){						
					return true;
				}
				if(  y4 < y1  && y4 > y2  || y4 < y2  && y4 > y1 ){
					return true;
				}
			}
		}
		else if(  x1 == x3 && y1 == y3){
			return false;
		}
		else if(  x2 == x4 && y2 == y4){
			return false;
		}
		else if(  x1 == x4 && y1 == y4){
			return false;
		}
		else if(  x2 == x3 && y2 == y3){
			return false;
		}
		else {
			// The intersection x comes from whichever segment is vertical, if one is, and
			// otherwise from solving m1·x + b1 = m2·x + b2. For (0,0)-(2,2) and (0,2)-(2,0), ix =
			// (2−0)/(1+1) = 1 and iy = 1.
			ix = ( x1 == x2 ) ? x1 : ( x3 == x4 ) ? x3 : (b2 - b1)/(m1 - m2);
			iy = ( x1 == x2 ) ? m2*ix + b2 : m1*ix + b1;
			iy2 = ( x3 == x4 ) ? iy : m2*ix + b2;
			// Both y values are rounded to five decimals so that floating-point error does not
			// hide a true match.
			iy = Math.rint(iy*100000)/100000;
			iy2 = Math.rint(iy2*100000)/100000;
			if( iy != iy2 ){
				return false;
			}
			// An intersection at an endpoint is a touch, not a crossing.
			if(  ix == x1 && iy == y1 ){
				return false;
			}
			if(  ix == x2 && iy == y2 ){
				return false;
			}
			if(  ix == x3 && iy == y3 ){
				return false;
			}
			if(  ix == x4 && iy == y4 ){
				return false;
			}
			// The point must lie inside both segments' bounding boxes, with edges included.
			if(    (  x1 <= ix  &&  x2 >= ix  ||  x2 <= ix  &&  x1 >= ix  )   &&    ( y1 <= iy  &&  y2 >= iy  ||  y2 <= iy  &&  y1 >= iy )  ){
				if(  (  x3 <= ix  &&  x4 >= ix  ||  x4 <= ix  &&  x3 >= ix  )   &&    ( y3 <= iy  &&  y4 >= iy  ||  y4 <= iy  &&  y3 >= iy )  ){
					return true;
				}
			}
		}
		return false;
	}
	
	public static int[][] rndPlacement( int x, int y){
		int[][] result = new int[x][y];
		for ( int x1 = 0 ; x1 < x ; x1++ ) {
			for ( int y1 = 0 ; y1 < y ; y1++ ) {
				result[x1][y1] = -1;
			}
		}
		int number = 0;
		int ownrndx , ownrndy;
		for ( int i = 0 ; i < x*y ; i++ ) {

			// Rejection sampling: an occupied cell undoes the step with i--, so the result is a
			// permutation of 0..x·y−1.
			ownrndx = (int) (Math.random()*x);
			ownrndy = (int) (Math.random()*y);
			if( result[ownrndx][ownrndy] == -1 ){
				result[ownrndx][ownrndy] = number;
				number++;
			}
			else{
				i--;
			}
		}
		return result;
	}
	
	public static void printGrid2( int[][] grid){
		for(int i=0; i<grid.length; i++){
			System.out.print( "[" );
			s = s + "[";	
		for(int j=0; j<grid[0].length; j++){
			System.out.print( grid[i][j] );
			s = s + grid[i][j];		
			if (j< grid[0].length-1){
				System.out.print(",");		
				s=s+",";
				}
				}
				System.out.print( "]\n");
				s=s+ "]\n";
				}
				}

	/**
	 * Returns a copy with two cells swapped. The cells must differ in both row and column, so the
	 * array needs at least two of each or the loop never ends.
	 */
	public static int[][] perturbation( int[][] array){
		int[][] result = new int[array.length][array[0].length];		
		for ( int x1 = 0 ; x1 < array.length ; x1++ ) {
			for ( int y1 = 0 ; y1 < array[0].length ; y1++ ) {
				result[x1][y1] = array[x1][y1];
			}
		}
		int not_yet = 0;		
		while( not_yet == 0 ){
		int swap1x = (int)(Math.random()*array.length);
		int swap1y = (int)(Math.random()*array[0].length);
		int swap2x = (int)(Math.random()*array.length);
		int swap2y = (int)(Math.random()*array[0].length);
		if( swap1x != swap2x && swap1y != swap2y) {
			int tempstore = result[swap1x][swap1y];
			result[swap1x][swap1y] = result[swap2x][swap2y];
			result[swap2x][swap2y] = tempstore;
			not_yet = 1;
		}
		}
		return result;
	}

	public static double calculatecost( int[][] array){
	    // The raw count is used, so each crossing adds 2 to the cost.
	    return crossovers( array );
	}

	public static int[][] nextState( int[][] array){
		int[][] tmparr = perturbation(array);
		double cost1 = 0.f;
		double cost2 = 0.f;

		cost1 = calculatecost(array);
		System.out.println("curcost: "+ cost1 );
		s = s + "curcost: "+ cost1 + "\n" ;
		cost2 = calculatecost(tmparr);
		System.out.println("newcost: "+ cost2 );
		s = s + "newcost: "+ cost2 + "\n" ;
		
		if( cost2 <= cost1){
			return tmparr;
		}
		else{
			// Metropolis acceptance: with cost 4 going to 6 at temperature 2, a worse layout is
			// kept with probability exp(−1) ≈ 0.37.
			if( Math.random() <= Math.exp( (cost1 - cost2)/ controlparameter ) ){
				return tmparr;
			}
		}
		return array;
	}

    static public void main(String args[]) {
        // Launches the sketch by class name, and Processing then calls setup once followed by
        // repeated calls to draw.
        PApplet.main(new String[] { "Controller2" });
    }
}
