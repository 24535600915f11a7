package melnoro.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Values are stored in one flat array, and element (x, y) sits at x + width*y.
 */
public class Matrix implements Cloneable, Serializable {

    private static final long serialVersionUID = -7575849438955373685L;

    private int height = 0;
    public double[] matrix = null;
	private int width = 0;
		
	/*
	 * constructor to create a m x p matrix 
	 */
	public Matrix(int width, int height) {
		// width is the range of x and height the range of y. Matrix(3, 2) has get(2, 1) read
		// index 5.
		this.width = width;
		this.height = height;
		matrix = new double[width * height];
	}

	/*
	 * constructor to create with initial values
	 */
	public Matrix (int width, int height, double[] values) {
		this.width  = width;
		this.height = height;
		// The array is kept, not copied, so changes are shared. Its length should be width*height.
		this.matrix = values;
	}

	/*
	 * Clone this matrix
	 */
	@Override
	public Object clone()
	{
		// A new array makes the clone independent.
		Matrix m = new Matrix(width, height);
		for (int i = 0; i < width*height; i++)
        {
			m.matrix[i] = matrix[i];
        }
		return m;
	}

	/*
	 * get column col, index from zero
	 */
	public double[] column(int col)
	{
		// Fixes x = col and returns one value per y; col must be below width.
		double[] c = new double[height];
		for (int i = 0; i < height; i++) {
			c[i] = matrix[i * width + col];
        }

		return c;
	}

	/**
	 * Get an element m(i, j)
	 */
	public double get(int x, int y) throws ArrayIndexOutOfBoundsException
	{
		return matrix[x + width * y];
	
	}
	
	/**
	 * Set an element m(i,j) with value v
	 */
	public void set(int x, int y, double v)
	{
		matrix[x + width * y] = v;
	}

	/*
	 * Get column max and return row index
	 */
	public int maxColumn(int col)
	{
		// If no value exceeds -1.0 the result is -1, and ties keep the first row.
		double max = -1.0; int imax = -1;
		for (int row = 0; row < height; row++)
		{
			int index = row * width + col; 
			if (matrix[index] > max) {
				max = matrix[index];
				imax = row;
			}
		}
		return imax;
	
	}

	/*
	 * Get row
	 */
	public double[] row(int row)
	{
		// Fixes y = row and returns width values.
		double[] r = new double[width];
		for (int i = 0; i < width; i++)
		{
			r[i] = matrix[i + row * width];
		}
		return r;
	}
	
	/**
	 * Get sum of squared items in column col  
	 */

	public double squaredSumColumn(int col)
	{
		double sum = 0.0;
		for (int i = 0; i < height; i++) {
			sum += matrix[i * width + col] * matrix[i * width + col];
		}
		return sum;

	}

	/**
	 * Get sum of items on the given column 
	 */
	public double sumColumn(int col)
	{
		double sum = 0.0;
		for (int i = 0; i < height; i++) {
			sum += matrix[i * width + col]; 
		}
		
		return sum;
	}
	
	@Override
	public String toString()
	{
		String result = "";

        NumberFormat df = new DecimalFormat("#.##");

		result += "\n";
		
		result += "\t";
		for(int j = 0; j < width; j++)
		{
			result += "[" + j + "]\t";
		}
		result += "\n";
		
		for(int i = 0; i < height; i++)
		{
			result += "[" + i + "]\t";
			for(int j = 0; j < width; j++)
			{
				// Zeros print as blanks.
				if( matrix[ i * width + j] != 0.0 ) {
					result += df.format(matrix[i * width + j]) + "\t";

				} else {
					result += "     " + "\t";
				}
			}
			result += "\n";
		}
		
		result += "\nSUM\t";
		
		for(int j = 0; j < width; j++)
		{
			result +=  df.format(this.sumColumn(j)) + "\t";
		}
		
		return result;
	}
	
	public int getWidth() {
		return width;

	}
	
	public int getHeight() {
		return height;

	}

}
